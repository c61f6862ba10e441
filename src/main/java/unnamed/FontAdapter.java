/*
 * Shows each font asset path as a grid cell. The superclass builds or reuses the TextView from
 * item_font, and getView then sets that asset's typeface on it and shows only the file name.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;

import meltano.videoeditor.camerasideas.videoeditor.R;

/**
 * Grid of the font assets, each name shown in its own typeface.
 */
public class FontAdapter extends ArrayAdapter<String> {
    public FontAdapter(Context context, String[] fontAssets) {
        super(context, R.layout.item_font, fontAssets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // The typeface is created again on every bind, even when convertView is reused.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(position)));
        // For example, the path fonts/Bold.ttf is shown as Bold.ttf.
        textView.setText(new File(getItem(position)).getName());
        return textView;
    }
}
