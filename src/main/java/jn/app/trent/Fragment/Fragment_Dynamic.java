/*
 * Shows one list of menu items in a RecyclerView, or an empty-data layout when the list has no
 * items. newInstance packs shop_id, main_id, the item list, a description and location_id into the
 * arguments. onCreateView reads these back, looks up its views and picks which layout is visible.
 * Each bound row fills its text and image from a Bean_Of_Sub_Menu. A tap stores that bean in
 * MyApplication and starts Item_Detail_Activity for a result under DETAIL_ITEM, passing the shop
 * id, description and location id as extras.
 */
package jn.app.trent.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import jn.app.trent.Activity.Item_Detail_Activity;
import jn.app.trent.Bean.Bean_Of_Sub_Menu;
import jn.app.trent.R;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.View.DividerDecoration;
import jn.app.trent.View.MyTextView;
import jn.app.trent.View.SelectableRoundedImageView;

/**
 * All state reaches this fragment through the arguments Bundle set in newInstance, so an instance
 * the system recreates reads the same values in onCreateView.
 */
@SuppressLint("ValidFragment")
public class Fragment_Dynamic extends Fragment {


    public static Fragment_Dynamic newInstance(String shop_id,String main_id,ArrayList<Bean_Of_Sub_Menu> sub_menu_list,String rest_description,String location_id) {

        Fragment_Dynamic fragmentFirst = new Fragment_Dynamic();
        Bundle args = new Bundle();
        args.putString("shop_id", shop_id);
        args.putString("main_id", main_id);
        // The list goes in with putSerializable, which works because ArrayList and
        // Bean_Of_Sub_Menu are both Serializable; passing null here makes onCreateView throw at
        // its size check.
        args.putSerializable("sub_menu_list", sub_menu_list);
        args.putString("rest_description", rest_description);
        args.putString("location_id", location_id);
        fragmentFirst.setArguments(args);


        return fragmentFirst;
    }


    View view;
    RecyclerView detail_recycle;
    String shop_id,main_id,rest_description,location_id;
    ArrayList<Bean_Of_Sub_Menu> sub_menu_list;
    Item_Adapter adapter;

    /**
     * Request code for the detail screen; because the fragment's own startActivityForResult
     * launches it, the result returns to this fragment's onActivityResult with 200, which fits the
     * support library's 16-bit request code limit.
     */
    public static int DETAIL_ITEM = 200;

    LinearLayout no_data_layout;
    LinearLayout main_content_layout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_dynamic_new,container,false);
        // getArguments() is non-null only when the fragment was built through newInstance, so
        // creating it any other way throws here.
        shop_id = getArguments().getString("shop_id");
        main_id = getArguments().getString("main_id");
        sub_menu_list = (ArrayList<Bean_Of_Sub_Menu>) getArguments().getSerializable("sub_menu_list");
        rest_description = getArguments().getString("rest_description");
        location_id = getArguments().getString("location_id");

        // initialize must run first because both branches below change the visibility of layouts
        // it looks up.
        initialize(view);

        // Example: a list of 3 items gets an adapter and 3 rows with the content layout shown,
        // while an empty list never creates the adapter and shows only the empty-data layout.
        if(sub_menu_list.size() > 0)
        {
            set_adapter();
            main_content_layout.setVisibility(View.VISIBLE);
            no_data_layout.setVisibility(View.GONE);
        }
        else
        {
            no_data_layout.setVisibility(View.VISIBLE);
            main_content_layout.setVisibility(View.GONE);
        }



        return view;
    }

    public void initialize(View view)
    {
        detail_recycle = (RecyclerView) view.findViewById(R.id.detail_recycle);
        main_content_layout = view.findViewById(R.id.main_content_layout);
        no_data_layout = view.findViewById(R.id.no_data_layout);
    }

    /**
     * Each call adds another DividerDecoration, so this runs once per created view;
     * setHasFixedSize(true) tells the RecyclerView that adapter changes do not alter its own size.
     */
    public void set_adapter()
    {

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        detail_recycle.setLayoutManager(manager);
        detail_recycle.setHasFixedSize(true);
        detail_recycle.addItemDecoration(new DividerDecoration(getActivity()));
        adapter = new Item_Adapter();
        detail_recycle.setAdapter(adapter);

    }

    /**
     * As an inner class it reads the fragment's sub_menu_list directly, so the row count and the
     * bound rows follow that one list.
     */
    private class Item_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Item_Adapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_detail_dashboard, parent, false);

            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            MyViewHolder myViewHolder = (MyViewHolder) holder;

            myViewHolder.item_name.setText(sub_menu_list.get(position).getMeal_Name());

            myViewHolder.item_content.setText(sub_menu_list.get(position).getMeal_Description());

            // A price of 12.5 shows as 12.5 QAR, and a null price shows as null QAR because string
            // concatenation turns null into that text.
            myViewHolder.item_price.setText(sub_menu_list.get(position).getMeal_Price() + " QAR");

            // Glide ties the request to the activity's lifecycle; the same dummy drawable shows
            // while the image loads and when loading fails.
            Glide.with(Fragment_Dynamic.this.getActivity())
                    .load(sub_menu_list.get(position).getImage())
                    .placeholder(R.drawable.ic_dummy_list_item)
                    .error(R.drawable.ic_dummy_list_item)
                    .into(myViewHolder.item_image);

            // The listener keeps the position passed to this bind call, so a tap opens whichever
            // item sat at that index when the row was last bound.
            myViewHolder.item_dashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tapped bean travels through MyApplication rather than the Intent and is
                    // stored before the launch; only the three strings go as extras.
                    MyApplication.setSub_menu_bean(sub_menu_list.get(position));
                    Intent intent = new Intent(getActivity(),Item_Detail_Activity.class);
                    intent.putExtra("shop_id",shop_id);
                    intent.putExtra("rest_description",rest_description);
                    intent.putExtra("location_id",location_id);
                    startActivityForResult(intent,DETAIL_ITEM);

                }
            });

        }

        @Override
        public int getItemCount() {
            // Matches the list size; this adapter exists only when the list had at least one item.
            return sub_menu_list.size();
        }

        /**
         * Looks up the row's views once when the holder is created, so binding only sets values;
         * item_dashboard is the row container that receives the click listener.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            SelectableRoundedImageView item_image;
            MyTextView item_name, item_content,item_price;

            LinearLayout item_dashboard;

            public MyViewHolder(View itemView) {
                super(itemView);

                item_dashboard = itemView.findViewById(R.id.item_detail);
                item_image = (SelectableRoundedImageView) itemView.findViewById(R.id.item_image);
                item_name = (MyTextView) itemView.findViewById(R.id.item_name);
                item_content = (MyTextView) itemView.findViewById(R.id.item_content);
                item_price = itemView.findViewById(R.id.item_price);
            }
        }
    }
}
