/*
 * Holds static state shared between screens and builds the lists they show. The start screen saves
 * the picked photo with saveToInternalStorageFinal and puts the returned path in tempImagePath for
 * the editor. The editor's menu comes from getEditBottomMenuList, and each picker grid comes from
 * one of the three drawable lists.
 */
package com.torlarex.bike.photo.editor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torlarex.bike.photo.editor.R;
import com.torlarex.bike.photo.editor.model.MenuModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared state and helpers: the photo picked on the start screen, the editor's menu rows, the
 * drawable lists that the picker shows, and reading and writing image files.
 */
public class Constant {
    /**
     * Path of the photo that the start screen stored; the editor loads it.
     */
    public static String tempImagePath;

    public static ArrayList<MenuModel> EditBottomMenuList = new ArrayList<>();

    /**
     * The rows' positions are forwarded as StickerType: 0 backgrounds, 1 suits, 2 stickers.
     */
    public static ArrayList<MenuModel> getEditBottomMenuList() {
        // A fresh list is made on each call, so rows removed from a list handed out earlier never
        // show up here; the field keeps only the latest list.
        EditBottomMenuList = new ArrayList<>();
        EditBottomMenuList.add(new MenuModel("Background", R.drawable.ic_menu_background));
        EditBottomMenuList.add(new MenuModel("Suits", R.drawable.ic_menu_suits));
        EditBottomMenuList.add(new MenuModel("Stickers", R.drawable.ic_menu_stickers));
        return EditBottomMenuList;
    }

    public static ArrayList<Integer> getBackgroundList() {
        // Arrays.asList gives a fixed-size list. Copying it into an ArrayList lets adapters remove
        // items, and every call returns a new copy.
        return new ArrayList<>(Arrays.asList(R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
                R.drawable.bg_4));
    }

    public static ArrayList<Integer> getManeSuitsList() {
        return new ArrayList<>(Arrays.asList(R.drawable.suit_1, R.drawable.suit_2,
                R.drawable.suit_3, R.drawable.suit_4));
    }

    public static ArrayList<Integer> getStickersList() {
        return new ArrayList<>(Arrays.asList(R.drawable.sticker_1, R.drawable.sticker_2,
                R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5,
                R.drawable.sticker_6));
    }

    /**
     * Decodes the image file at path; null when there is none or it is not an image.
     */
    public Bitmap loadImageFromStorage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes bitmap as a new PNG file under files/images, the folder that the FileProvider shares,
     * and returns its path, or "" when it could not be written.
     */
    public String saveToInternalStorageFinal(Context context, Bitmap bitmap) {
        File directory = new File(context.getFilesDir(), "images");
        // The result is ignored; if the folder is missing, createTempFile throws and the catch
        // below handles it.
        directory.mkdirs();
        try {
            // createTempFile adds a unique part between the IMG_ prefix and .png, so each save
            // makes a new file and never overwrites an earlier one.
            File file = File.createTempFile("IMG_", ".png", directory);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                // Closed in finally so the file handle is released even if compress throws.
                fos.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
