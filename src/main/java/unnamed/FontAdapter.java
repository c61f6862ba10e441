package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

import meltano.videoeditor.camerasideas.videoeditor.R;

/**
 * Grid of the font assets, each name shown in its own typeface.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontAssets;

    public FontAdapter(Context context, String[] fontAssets) {
        this.context = context;
        this.fontAssets = fontAssets;
    }

    @Override
    public int getCount() {
        return this.fontAssets.length;
    }

    @Override
    public Object getItem(int position) {
        return this.fontAssets[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_font, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.fontAssets[position]));
        textView.setText(new File(this.fontAssets[position]).getName());
        return textView;
    }
}
