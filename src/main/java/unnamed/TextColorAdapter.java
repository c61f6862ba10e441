/*
 * Backs a grid with an int array of colours. Each position's item is its colour, boxed to an
 * Integer, and its id is the position itself. Its view is an item_color cell, inflated once and
 * reused through convertView, with its background set to that colour.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import meltano.videoeditor.camerasideas.videoeditor.R;

/**
 * Grid of colour swatches.
 */
public class TextColorAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colours;

    public TextColorAdapter(Context context, int[] colours) {
        this.context = context;
        this.colours = colours;
    }

    @Override
    public int getCount() {
        return this.colours.length;
    }

    @Override
    public Object getItem(int position) {
        return this.colours[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_color, parent, false);
        }
        convertView.setBackgroundColor(this.colours[position]);
        return convertView;
    }
}
