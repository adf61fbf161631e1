/*
 * Stand-in for the UVC camera library's DeviceFilter (no registry serves that library): reads the
 * <usb-device> elements of an XML resource and matches UsbDevices against them.
 */
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DeviceFilter {
    /** A value that matches any device. */
    private static final int ANY = -1;
    private final int mVendorId;
    private final int mProductId;
    private final int mClass;
    private final int mSubclass;
    private final int mProtocol;

    /**
     * Only the five numeric attributes are read here; the library's DeviceFilter also reads
     * manufacturer-name, product-name and serial-number and checks them in matches, so a filter
     * that sets those matches more devices under this stub.
     */
    private DeviceFilter(XmlPullParser parser) {
        mVendorId = readInt(parser, "vendor-id");
        mProductId = readInt(parser, "product-id");
        mClass = readInt(parser, "class");
        mSubclass = readInt(parser, "subclass");
        mProtocol = readInt(parser, "protocol");
    }

    private static int readInt(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? ANY : Integer.decode(value);
    }

    public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
        List<DeviceFilter> filters = new ArrayList<DeviceFilter>();
        XmlPullParser parser = context.getResources().getXml(deviceFilterXmlId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(parser.getName())) {
                    filters.add(new DeviceFilter(parser));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bad device filter " + deviceFilterXmlId, e);
        }
        return filters;
    }

    private boolean matches(int clazz, int subclass, int protocol) {
        return (mClass == ANY || mClass == clazz) && (mSubclass == ANY || mSubclass == subclass)
                && (mProtocol == ANY || mProtocol == protocol);
    }

    public boolean matches(UsbDevice device) {
        if ((mVendorId != ANY && device.getVendorId() != mVendorId)
                || (mProductId != ANY && device.getProductId() != mProductId)) {
            return false;
        }
        if (matches(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (matches(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
                return true;
            }
        }
        return false;
    }
}
