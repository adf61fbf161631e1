package com.te720.www.usbcamera.Entity;

/**
 * The file positions of one photo group in cameras 1 to 6. The counters are copied when built,
 * because FileOperation.getPhotoInfo goes on bumping the same array afterwards.
 */
public class ItemIndex {
    /**
     * Final: once built, the positions never change.
     */
    private final int first;
    private final int second;
    private final int third;
    private final int fourth;
    private final int fifth;
    private final int sixth;

    /**
     * indexs needs at least six entries. Fewer throw; extra entries are ignored.
     */
    public ItemIndex(int[] indexs) {
        first = indexs[0];
        second = indexs[1];
        third = indexs[2];
        fourth = indexs[3];
        fifth = indexs[4];
        sixth = indexs[5];
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public int getFourth() {
        return fourth;
    }

    public int getFifth() {
        return fifth;
    }

    public int getSixth() {
        return sixth;
    }
}
