/*
 * Holds the thumbnail, title and play button views of a grid row, looked up once by id so binding
 * can reuse them; it is abstract, so the adapter creates an anonymous subclass for each row.
 */
package torrerix.com.comedydangal.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import torrerix.com.comedydangal.R;

public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public NetworkImageView albumImage;
    public TextView albumTitle;
    public ImageView albumButton;

    public ViewHolder(View itemView){
        super(itemView);
        albumImage = (NetworkImageView) itemView.findViewById(R.id.albumImage);
        albumTitle = (TextView) itemView.findViewById(R.id.albumTitle);
        albumButton = (ImageView) itemView.findViewById(R.id.albumButton);
    }
}
