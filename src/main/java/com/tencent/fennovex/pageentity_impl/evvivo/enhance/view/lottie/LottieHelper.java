/*
 * Static helpers for Lottie views: one gives a view a fallback image assets folder, one stops the
 * view's current LottieDrawable, and one reads a text file into a string, so the methods share no
 * state and need no call order.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.lottie;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LottieHelper {
    public static void setDefaultImageFolder(LottieAnimationView view) {
        // An existing folder is kept; only a null or empty one is replaced by "/".
        if (TextUtils.isEmpty(view.getImageAssetsFolder())) {
            view.setImageAssetsFolder("/");
        }
    }

    @MainThread
    public static void stopDrawable(LottieAnimationView view) {
        Drawable drawable = view.getDrawable();
        // A null or non-Lottie drawable fails this check, so nothing is stopped.
        if (drawable instanceof LottieDrawable) {
            ((LottieDrawable) drawable).stop();
        }
    }

    public static String readFileText(String filePath) {
        StringBuilder sb = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line terminators, so a file "a\nb" yields "ab".
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null means the file could not be opened; a read error after opening returns the text
        // read so far.
        return sb == null ? null : sb.toString();
    }

}
