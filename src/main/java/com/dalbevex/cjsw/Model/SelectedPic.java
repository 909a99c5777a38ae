/*
 * Pairs an original picture file with its thumbnail file, both built from path strings.
 */
package com.dalbevex.cjsw.Model;

import java.io.File;

/**
 * 已选图片
 */
public class SelectedPic {

    public File fileOriginal;
    public File fileThumnail;

    /**
     * Creates File handles only; nothing on disk is checked or created here.
     */
    public SelectedPic(String originalPath,String thumbnailPath){
        fileOriginal = new File(originalPath);
        fileThumnail = new File(thumbnailPath);
    }
}
