/*
 * One image's path plus a selection flag that starts false.
 */
package com.hx.zsdx.utils;

import java.io.Serializable;

/** 相册中的一张图片 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;
    public String imagePath;
    public boolean isSelected;
}
