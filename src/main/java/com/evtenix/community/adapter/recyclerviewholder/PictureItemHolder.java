/*
 * Shows one chosen picture as a thumbnail with a delete button. bind decodes a thumbnail from the
 * file path and stores the position; the holder listens to clicks on both the picture and the
 * delete icon and forwards them, with that position, to the picture listener.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evtenix.community.R;
import com.evtenix.community.adapter.PictureSelectAdapter;
import com.evtenix.community.util.BitmapUtils;

public class PictureItemHolder extends BaseItemViewHolder<String> {

    private Context context;

    private ImageView picImageView;
    private ImageView deleteImageView;

    private int position;
    private PictureSelectAdapter.OnPictureItemClickListener listener;

    public PictureItemHolder(Context context, View view) {
        super(view);
        this.context = context;

        picImageView = view.findViewById(R.id.pic_item_iv);
        deleteImageView = view.findViewById(R.id.delete_iv);
        deleteImageView.setOnClickListener(this);
        picImageView.setOnClickListener(this);

    }

    public void bind(final String bitImgPath, final int position) {
        this.position = position;
        // Decoding runs on the thread that calls bind, each time the row is bound, and the bitmap
        // is set straight on the image view.
        Bitmap bitmap = BitmapUtils.decodeThumbnail(bitImgPath, 100, 80);
        picImageView.setImageBitmap(bitmap);
    }

    public void setOnPictureItemClickListener(PictureSelectAdapter.OnPictureItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // The clicked view's id picks the callback: delete_iv gives onItemDelete, pic_item_iv
        // gives onItemClick; with no listener set nothing is called.
        switch (v.getId()) {
            case R.id.delete_iv:
                if (listener != null)
                    listener.onItemDelete(position);
                break;

            case R.id.pic_item_iv:
                if (listener != null)
                    listener.onItemClick(position);
                break;

        }


    }
}
