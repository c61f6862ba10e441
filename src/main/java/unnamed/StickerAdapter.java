/*
 * Shows each asset name as an item_sticker cell, whose root view is cast to an ImageView. getView
 * reuses convertView when one is given and decodes assets/sticker/<name> into it on every bind.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import meltano.videoeditor.camerasideas.videoeditor.R;

/**
 * Grid of the sticker images in assets/sticker.
 */
public class StickerAdapter extends ArrayAdapter<String> {
    public StickerAdapter(Context context, String[] assetNames) {
        super(context, R.layout.item_sticker, assetNames);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_sticker, parent, false);
        }
        try {
            // For a missing or unreadable asset, the stack trace is printed and the cell is
            // returned without a new bitmap.
            InputStream in = getContext().getAssets().open("sticker/" + getItem(position));
            ((ImageView) convertView).setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
