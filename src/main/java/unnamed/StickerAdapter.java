package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import meltano.videoeditor.camerasideas.videoeditor.R;

/**
 * Grid of the sticker images in assets/sticker.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final String[] assetNames;

    public StickerAdapter(Context context, String[] assetNames) {
        this.context = context;
        this.assetNames = assetNames;
    }

    @Override
    public int getCount() {
        return this.assetNames.length;
    }

    @Override
    public Object getItem(int position) {
        return this.assetNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_sticker, parent, false);
        }
        try {
            InputStream in = this.context.getAssets().open("sticker/" + this.assetNames[position]);
            ((ImageView) convertView).setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
