/*
 * Holds the info file path and six camera folder paths in static fields shared by every caller,
 * written through the setters and read back through the getters. FileOperation.getVideoInfo reads
 * the six camera paths, and isSuccess reports whether all seven have been set.
 */
package com.te720.www.usbcamera.Comm;

public class StoreInfo {
    /**
     * Each field starts as null and stays null until its setter runs, and passing null to a setter
     * clears it again.
     */
    private static String InfoPath;
    private static String CameraPath1;
    private static String CameraPath2;
    private static String CameraPath3;
    private static String CameraPath4;
    private static String CameraPath5;
    private static String CameraPath6;

    public static String getInfoPath() {
        return InfoPath;
    }

    public static void setInfoPath(String infoPath) {
        InfoPath = infoPath;
    }

    public static String getCameraPath1() {
        return CameraPath1;
    }

    public static void setCameraPath1(String cameraPath1) {
        CameraPath1 = cameraPath1;
    }

    public static String getCameraPath2() {
        return CameraPath2;
    }

    public static void setCameraPath2(String cameraPath2) {
        CameraPath2 = cameraPath2;
    }

    public static String getCameraPath3() {
        return CameraPath3;
    }

    public static void setCameraPath3(String cameraPath3) {
        CameraPath3 = cameraPath3;
    }

    public static String getCameraPath4() {
        return CameraPath4;
    }

    public static void setCameraPath4(String cameraPath4) {
        CameraPath4 = cameraPath4;
    }

    public static String getCameraPath5() {
        return CameraPath5;
    }

    public static void setCameraPath5(String cameraPath5) {
        CameraPath5 = cameraPath5;
    }

    public static String getCameraPath6() {
        return CameraPath6;
    }

    public static void setCameraPath6(String cameraPath6) {
        CameraPath6 = cameraPath6;
    }

    /**
     * True only when all seven paths are non-null. It does not check that the paths exist or are
     * non-empty.
     */
    public static Boolean isSuccess(){
        if (InfoPath==null || CameraPath1==null || CameraPath2==null || CameraPath3==null || CameraPath4==null
                || CameraPath5==null || CameraPath6==null)
            return false;
        else
            return true;
    }
}
