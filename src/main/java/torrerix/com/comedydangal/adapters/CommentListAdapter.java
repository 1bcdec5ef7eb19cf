/*
 * List adapter that turns a list of maps into comment rows, filling each row's name and comment
 * text from the "Name" and "Comment" keys of the map at that position.
 */
package torrerix.com.comedydangal.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import torrerix.com.comedydangal.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Static, so every instance shares one inflater, replaced by each constructor call.
     */
    private static LayoutInflater inflater;

    private ArrayList<HashMap<String, String>> list;

    public CommentListAdapter(Activity activity, ArrayList<HashMap<String, String>> list){
        this.activity = activity;
        this.list = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the map at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A recycled row is reused as is; only a new row is inflated, with no parent.
        if (convertView == null)
              view = inflater.inflate(R.layout.comment_list_item, null);

        ImageView userImage = (ImageView)view.findViewById(R.id.userImage);
        TextView txtName = (TextView)view.findViewById(R.id.userName);
        TextView txtComment = (TextView)view.findViewById(R.id.userComment);

        txtName.setText(list.get(position).get("Name"));
        txtComment.setText(list.get(position).get("Comment"));
        return view;
    }
}
