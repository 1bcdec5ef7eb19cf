/*
 * ViewPager adapter for a slideshow of video thumbnails. The select value picks the data: 0 reads
 * the static LogInJson feature arrays, any other value the LabelJson label arrays. Each page loads
 * its thumbnail through the shared image loader, and tapping the page or its play button opens a
 * player for that position. The pager keeps no saved state of its own.
 */
package torrerix.com.comedydangal.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import torrerix.com.comedydangal.R;
import torrerix.com.comedydangal.activity.CustomPlayerActivitty;
import torrerix.com.comedydangal.activity.PlayerActivity;
import torrerix.com.comedydangal.dataloaders.LabelJson;
import torrerix.com.comedydangal.dataloaders.LogInJson;

public class SlidingImage_Adapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private int select;


    public SlidingImage_Adapter(Context context, int select) {
        this.context = context;
        this.select = select;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        int k = 0;
        try {
            // If the chosen array has not been loaded yet, the null dereference is caught and the
            // pager shows no pages.
            k = (select == 0) ? LogInJson.feature_thumbnail.length : LabelJson.label_thumbnail.length;
        } catch (NullPointerException ne){}
        return k;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);

        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the page is created, so the listener always opens
                // that page's video.
                onClickImage(position);
            }
        });

        assert imageLayout != null;
        final NetworkImageView imageView = (NetworkImageView) imageLayout.findViewById(R.id.albumImage);
        ImageButton imgButton = (ImageButton)imageLayout.findViewById(R.id.imagePlay);
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickImage(position);
            }
        });


        final ImageLoader imageLoader = MySingleton.getInstance(context).getImageLoader();
        // The default thumbnail shows until the URL loads, and stays if loading fails.
        imageView.setDefaultImageResId(R.drawable.cdthumbnail);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            if (select == 0)
                 imageView.setImageUrl(LogInJson.feature_thumbnail[position], imageLoader);
            else  imageView.setImageUrl(LabelJson.label_thumbnail[position], imageLoader);

        // Each new page view is inserted first among the container's children.
        container.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page's key object is its view, so matching is plain equality.
        return view.equals(o);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null here, with an empty restoreState, means the adapter saves and restores
        // nothing.
        return null;
    }

    private void onClickImage(int position){

        Intent intent;
        if (select == 0) {
            // A video mode of "youtube", in any letter case, goes to PlayerActivity; every other
            // mode, including an empty one, goes to CustomPlayerActivitty.
            if(LogInJson.feature_videoMode[position].equalsIgnoreCase("youtube")){
                intent = new Intent(context, PlayerActivity.class);
            }else{
                intent = new Intent(context, CustomPlayerActivitty.class);
            }

            // Both branches pass the same four extras, taken from parallel arrays at the same
            // position.
            intent.putExtra("videoId", LogInJson.feature_videoId[position]);
            intent.putExtra("videoTitle", LogInJson.feature_videoTitle[position]);
            intent.putExtra("videoDescription", LogInJson.feature_description[position]);
            intent.putExtra("videoFile", LogInJson.feature_rowFile[position]);
        }
         else {
            if(LabelJson.label_videoMode[position].equalsIgnoreCase("youtube")){
                intent = new Intent(context, PlayerActivity.class);
            }else{
                intent = new Intent(context, CustomPlayerActivitty.class);
            }

            intent.putExtra("videoId", LabelJson.label_videoId[position]);
            intent.putExtra("videoTitle", LabelJson.label_title[position]);
            intent.putExtra("videoDescription", LabelJson.label_description[position]);
            intent.putExtra("videoFile", LabelJson.label_rowFile[position]);
        }

        // Needed because the context given to the adapter may not be an Activity, and starting an
        // activity from a non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
