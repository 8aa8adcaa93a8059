/*
 * Backs an editable image grid built from two index-aligned lists: imageUrl holds a URL or the
 * marker "empty" for a local image, and imageData holds the matching bitmap. Rows are removed with
 * their bin icon or reordered by drag, and each change is applied at the same index in both lists.
 * Remote rows are drawn by Picasso, while NetWorkService downloads their bitmaps into imageData in
 * the background.
 */
package com.meldanor.coommunity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.components.ItemMoveCallback;
import com.meldanor.coommunity.models.PostModel.ImageDataModel;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class ImageCollectionAdapter extends RecyclerView.Adapter<ImageCollectionAdapter.ViewHolder>
        implements ItemMoveCallback.ItemTouchHelperContract {
    /**
     * Matches imageUrl index for index; null marks a remote image whose download has not finished
     * or gave no bitmap.
     */
    public ArrayList<Bitmap> imageData = new ArrayList<>();
    /**
     * Its size is the row count. The value "empty" means the row shows the bitmap at the same
     * index in imageData.
     */
    public ArrayList<String> imageUrl = new ArrayList<>();
    public ImageDataModel postData;
    private Activity _activity;

    public class ViewHolder extends RecyclerView.ViewHolder{
        View colView;
        ImageView gridImage;
        ImageView recycleImage;

        public ViewHolder(View colView){
            super(colView);
            this.colView = colView;
            gridImage = colView.findViewById(R.id.grid_item_image);
            recycleImage = colView.findViewById(R.id.recycle_image);
        }
    }

    public ImageCollectionAdapter(Activity _activity){
        this._activity = _activity;
    }

    /**
     * The "empty" marker tells onBindViewHolder to draw this bitmap directly.
     */
    public void addImage(Bitmap bm) {
        imageData.add(bm);
        imageUrl.add("empty");
        notifyDataSetChanged();
    }

    /**
     * The row is drawn from the URL. The bitmap is downloaded in the background and set in the row's
     * place when ready.
     */
    public void addImageUrl(String url) {
        imageUrl.add(url);
        // Keeps the row's place in imageData until its bitmap arrives.
        imageData.add(null);

        new NetWorkService().execute(url);

        notifyDataSetChanged();
    }

    public void removeAllData() {
        imageData.clear();
        imageUrl.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_grid_item, null);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        String url = imageUrl.get(position);
        if (url.equals("empty")) {
            Bitmap bm = imageData.get(position);
            viewHolder.gridImage.setImageBitmap(bm);
        } else {
            Picasso.get().load(url).fit().centerCrop().into(viewHolder.gridImage);
        }
        viewHolder.recycleImage.setImageResource(R.drawable.recycle_bin);
        viewHolder.recycleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at click time, not bind time, so it stays right after earlier
                // moves and removals.
                int index = viewHolder.getAdapterPosition();
                imageData.remove(index);
                imageUrl.remove(index);
                notifyItemRemoved(index);
            }
        });
    }

    @Override
    public void onColumnSelected(ImageCollectionAdapter.ViewHolder myViewHolder) {
    }

    @Override
    public void onColumnClear(ImageCollectionAdapter.ViewHolder myViewHolder) {
    }

    @Override
    public void onColumnMoved(int fromPosition, int toPosition) {
        // Adjacent swaps shift every row in between by one. Moving from 0 to 2 swaps (0,1) then
        // (1,2), so A,B,C becomes B,C,A, and the same happens in both lists.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(imageData, i, i + 1);
                Collections.swap(imageUrl, i, i + 1);
            }
        }
        else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(imageData, i, i - 1);
                Collections.swap(imageUrl, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }


    @Override
    public int getItemCount() {
        if(imageUrl == null) {
            return 0;
        } else {
            return imageUrl.size();
        }
    }

    /**
     * Downloads one URL's bitmap off the main thread. An IOException gives a null result, which
     * leaves the matching slot null.
     */
    public class NetWorkService extends AsyncTask<String, String, Bitmap>{
        private String url;

        NetWorkService() {}

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            url = params[0];
            // try-with-resources closes the stream whether or not decoding succeeds.
            try (InputStream in = (InputStream) new URL(url).getContent()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {

            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result){
            // Runs on the main thread. Rows may have moved or gone meanwhile, so the bitmap goes to
            // the first row of this URL still waiting for one, if any.
            for (int i = 0; i < imageUrl.size(); i++) {
                if (imageUrl.get(i).equals(url) && imageData.get(i) == null) {
                    imageData.set(i, result);
                    break;
                }
            }
        }
    }
}
