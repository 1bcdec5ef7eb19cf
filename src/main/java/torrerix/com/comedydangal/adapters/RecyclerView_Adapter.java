/*
 * RecyclerView adapter serving several grids, chosen by the dataToShow code. Codes 1 and 2 show a
 * fixed 2 or 4 placeholder tiles; codes 3 and 4 show labels from the static HomeLabelMoreJson
 * arrays and open LabelActivity when tapped; code 100 shows search hits from
 * MainActivity.dataVideos. getItemCount and onBindViewHolder read the same source for each code,
 * so the count must match what binding indexes.
 */
package torrerix.com.comedydangal.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import torrerix.com.comedydangal.R;
import torrerix.com.comedydangal.activity.LabelActivity;
import torrerix.com.comedydangal.activity.MainActivity;
import torrerix.com.comedydangal.dataloaders.HomeLabelMoreJson;
import torrerix.com.comedydangal.search.SearchDataVideo;

public class RecyclerView_Adapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private int dataToShow;

    public RecyclerView_Adapter(android.content.Context c, int dataToShow) {
        this.context = c;
        this.dataToShow = dataToShow;
    }

    @Override
    public int getItemCount() {
        // Any code not listed yields an empty grid.
        int data = 0;
        switch (dataToShow){
            case 1 : data = 2; break;
            case 2 : data = 4; break;
            // Codes 3 and 4 size the grid by the thumbnail array; the name and id arrays are
            // indexed by the same positions, so they must be at least as long.
            case 3 : data = HomeLabelMoreJson.label_thumbnail.length; break;
            case 4 : data = HomeLabelMoreJson.label_thumbnail.length; break;
            case 100 : data = MainActivity.dataVideos.size(); break;
        }

        return data;
    }

    @Override
    public void onBindViewHolder(final ViewHolder mainHolder, final int position) {

        // All rows share the one app-wide image loader.
        final ImageLoader imageLoader = MySingleton.getInstance(context).getImageLoader();

        // Scale type and button image are set again on every bind because holders are reused.
        mainHolder.albumImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mainHolder.albumButton.setImageResource(R.drawable.play_white_button);

        switch (dataToShow){
            // Placeholder tiles get only a default image and an empty title, with no URL to load.
            case 1 :    mainHolder.albumImage.setDefaultImageResId(R.drawable.cdthumbnail);
                        mainHolder.albumTitle.setText("");
                        break;

            case 2 :    mainHolder.albumImage.setDefaultImageResId(R.drawable.cdthumbnail);
                        mainHolder.albumTitle.setText("");
                        break;

            case 3 :    mainHolder.albumImage.setImageUrl(HomeLabelMoreJson.label_thumbnail[position], imageLoader);
                        mainHolder.albumTitle.setText(HomeLabelMoreJson.label_labelName[position]);
                        break;

            case 4 :    mainHolder.albumImage.setImageUrl(HomeLabelMoreJson.label_thumbnail[position], imageLoader);
                        mainHolder.albumTitle.setText(HomeLabelMoreJson.label_labelName[position]);
                        break;

           // Search hits only show a thumbnail and title; neither click listener below acts on
           // code 100.
           case 100:   SearchDataVideo dv = MainActivity.dataVideos.get(position);
                        mainHolder.albumImage.setImageUrl(dv.search_thumbnail, imageLoader);
                        mainHolder.albumTitle.setText(dv.search_title);
                        break;
        }

        // A new listener is set on every bind so it captures this row's position.
        mainHolder.albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (dataToShow) {
                    // Opens the label screen with the marker "fromMore" set to "yes", the label id
                    // and the tapped position.
                    case 3 : Intent labelIntent = new Intent(context, LabelActivity.class);
                                labelIntent.putExtra("fromMore", "yes");
                                labelIntent.putExtra("selectedLabel", HomeLabelMoreJson.label_id[position]);
                                labelIntent.putExtra("labelPosition", position);
                                context.startActivity(labelIntent);
                                break;

                    case 4 : Intent labelIntent1 = new Intent(context, LabelActivity.class);
                                labelIntent1.putExtra("fromMore", "yes");
                                labelIntent1.putExtra("selectedLabel", HomeLabelMoreJson.label_id[position]);
                                labelIntent1.putExtra("labelPosition", position);
                                context.startActivity(labelIntent1);
                                break;
                    }
            }
        });

        // For codes 3 and 4, tapping the image opens the same label screen as the button.
        mainHolder.albumImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataToShow==3 || dataToShow==4){
                    Intent labelIntent = new Intent(context, LabelActivity.class);
                    labelIntent.putExtra("fromMore", "yes");
                    labelIntent.putExtra("selectedLabel", HomeLabelMoreJson.label_id[position]);
                    labelIntent.putExtra("labelPosition", position);
                    context.startActivity(labelIntent);
                }
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.frag_pager_adapter, viewGroup, false);

        // ViewHolder is abstract, so an anonymous subclass is created for each row.
        return new ViewHolder(v) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }
}
