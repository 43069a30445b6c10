/*
 * Shows one menu item taken from the application-wide sub-menu bean and lets the user pick one
 * size, any number of extras, a quantity and a free-text note, then posts the choice to the
 * add-to-cart endpoint. onCreate reads the shop, location and description extras and pulls the
 * size and extra lists from the bean. It then binds views, attaches listeners, builds the two
 * lists and fills the item fields, in that order, since each step needs the views found before it.
 * One inner adapter class serves both lists, told apart by FROM_SIZE or FROM_EXTRA. The size
 * adapter keeps the chosen size id itself, while extras keep a selected flag on each bean. When
 * the server answers with status 200, the static is_added flag is set, price and quantity are
 * returned through setResult, and the screen finishes.
 */
package jn.app.trent.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jn.app.trent.Bean.Bean_Of_Extras_Item_Detail;
import jn.app.trent.Bean.Bean_Of_Sub_Menu;
import jn.app.trent.R;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.View.MyButton;
import jn.app.trent.View.MyEditText;
import jn.app.trent.View.MyTextView;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class Item_Detail_Activity extends AppCompatActivity {
    LinearLayout size_full_layout;
    ExpandableLayout expandable_layout_size;
    RecyclerView size_recycler;
    Adapter_For_Extras size_adapter;

    LinearLayout extra_full_layout;
    ExpandableLayout expandable_layout_extras;
    RecyclerView extra_recycler;
    Adapter_For_Extras extra_adapter;

    int animation_duration = 500;
    ImageView back_arrow, plus_image, minus_image;
    MyButton add_to_order_btn;
    MyTextView quantity, item_name, item_price, item_desc;
    MyEditText instruction_edit;
    ImageView item_image, share;
    /**
     * Starts at 1 and is overwritten with the meal price in set_data. The plus and minus handlers
     * recompute it as meal price times quantity, and it is returned to the caller as the "price"
     * extra.
     */
    double total_price = 1;
    /**
     * Set once in set_data to the meal price and sent as iPrice whatever the quantity, so the
     * server receives unit price and quantity as separate fields.
     */
    double unit_price = 1;
    Bean_Of_Sub_Menu sub_menu = new Bean_Of_Sub_Menu();
    LinearLayout size_layout, extra_layout, special_instruction_layout;
    /**
     * Static, so its value outlives this activity instance; it is set to true after a successful
     * add, and nothing in this class sets it back to false.
     */
    public static boolean is_added;
    ImageView size_arrow_imageview, extra_arrow_imageview, instruction_arrow_imageview;
    NestedScrollView scrollview;
    ExpandableLayout expandable_layout_instructions;

    LinearLayout progress_layout;

    String TAG = "Item_Detail";
    String rest_description = "";
    String shop_id;
    String location_id = "";

    /**
     * Both lists are replaced in onCreate by the bean's own lists, which may be null;
     * set_size_and_extra_layout hides the matching section in that case.
     */
    ArrayList<Bean_Of_Extras_Item_Detail> size_list = new ArrayList<>();
    ArrayList<Bean_Of_Extras_Item_Detail> extra_list = new ArrayList<>();

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    SharedPreferences preferences_default;
    SharedPreferences.Editor editor_default;

    /**
     * Mode values passed to Adapter_For_Extras; the adapter tests only for FROM_SIZE, so any other
     * value behaves as the extras mode.
     */
    int FROM_SIZE = 0;
    int FROM_EXTRA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        // Without an extras bundle the defaults stay: shop_id null, location_id and
        // rest_description empty, which also leaves the share button doing nothing.
        if (getIntent().getExtras() != null) {
            shop_id = getIntent().getStringExtra("shop_id");
            rest_description = getIntent().getStringExtra("rest_description");
            location_id = getIntent().getStringExtra("location_id");
        }
        // The item must already be stored in MyApplication before this screen starts; set_data
        // parses its meal price as a double and fails on a non-numeric value.
        sub_menu = MyApplication.getSub_menu_bean();
        size_list = sub_menu.getSize_list();
        extra_list = sub_menu.getExtra_list();

        // The app-specific store supplies the user id for the request body, and the default store
        // supplies the access token for the request header.
        preferences = AppUtils.get_shared_preferences(this);
        editor = preferences.edit();
        preferences_default = AppUtils.get_shared_preferences_default(this);
        editor_default = preferences_default.edit();

        // Order matters: listeners and adapters use fields that initialize assigns, and set_data
        // writes into views bound there.
        initialize();
        onclick();
        set_size_and_extra_layout();
        set_data();


    }

    public void initialize() {
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        add_to_order_btn = (MyButton) findViewById(R.id.add_to_order_btn);
        minus_image = (ImageView) findViewById(R.id.minus_image);
        plus_image = (ImageView) findViewById(R.id.plus_image);
        quantity = (MyTextView) findViewById(R.id.quantity);
        instruction_edit = (MyEditText) findViewById(R.id.instruction_edit);
        special_instruction_layout = (LinearLayout) findViewById(R.id.special_instruction_layout);
        item_image = (ImageView) findViewById(R.id.item_image);
        item_name = (MyTextView) findViewById(R.id.item_name);
        item_price = (MyTextView) findViewById(R.id.item_price);
        item_desc = (MyTextView) findViewById(R.id.item_desc);
        share = (ImageView) findViewById(R.id.share);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);

        size_full_layout = (LinearLayout) findViewById(R.id.size_full_layout);
        expandable_layout_size = (ExpandableLayout) findViewById(R.id.expandable_layout_size);
        size_recycler = (RecyclerView) findViewById(R.id.size_recycler);
        extra_full_layout = (LinearLayout) findViewById(R.id.extra_full_layout);
        expandable_layout_extras = (ExpandableLayout) findViewById(R.id.expandable_layout_extras);
        extra_recycler = (RecyclerView) findViewById(R.id.extra_recycler);
        size_layout = (LinearLayout) findViewById(R.id.size_layout);
        extra_layout = (LinearLayout) findViewById(R.id.extra_layout);

        size_arrow_imageview = (ImageView) findViewById(R.id.size_arrow_imageview);
        extra_arrow_imageview = (ImageView) findViewById(R.id.extra_arrow_imageview);

        expandable_layout_instructions = (ExpandableLayout) findViewById(R.id.expandable_layout_instructions);
        instruction_arrow_imageview = (ImageView) findViewById(R.id.instruction_arrow_imageview);

        scrollview = (NestedScrollView) findViewById(R.id.scrollview);

    }

    public void onclick() {

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        add_to_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before anything is gathered, so an offline tap only
                // shows the internet error dialog and sends nothing.
                if (CheckInternetConnection.isConnectionAvailable(Item_Detail_Activity.this)) {

                    // Built as a comma-separated id list, size first, then each selected extra in
                    // list order; for example size "5" with extras "9" and "12" selected gives
                    // "5,9,12". With no size section the list starts at the first selected extra.
                    String sizeextraid = "";
                    //SIZE ADAPTER
                    if (size_adapter != null) {
                        // The adapter stores the first size's id when row 0 is first bound, so
                        // this is empty only if no size has been recorded yet, in which case the
                        // error dialog is shown and no request is sent.
                        sizeextraid = size_adapter.get_selected_size();

                        if (sizeextraid.isEmpty()) {
                            AppUtils.showerrordialog(Item_Detail_Activity.this, getResources().getString(R.string.error_size_not_selected), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                    }
                    //EXTRA ADAPTER
                    if (extra_adapter != null) {
                        // Extras are read from the beans rather than from the adapter, because the
                        // selected flag lives on each Bean_Of_Extras_Item_Detail.
                        for (int i = 0; i < extra_list.size(); i++) {
                            if (extra_list.get(i).getIs_selected()) {

                                if (sizeextraid.isEmpty()) {
                                    sizeextraid = extra_list.get(i).getiSizeExtraID();
                                } else {
                                    sizeextraid = sizeextraid + "," + extra_list.get(i).getiSizeExtraID();
                                }
                            }
                        }
                    }
                    add_to_cart(sizeextraid);

                } else {
                    AppUtils.showerrordialog(Item_Detail_Activity.this, getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        });

        plus_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity text view is the only place the count is kept. The price is
                // recomputed from the meal price each time rather than added up, so a price of
                // "12.5" going from quantity 2 to 3 shows 37.5.
                int text_value = Integer.parseInt(quantity.getText().toString());
                text_value = text_value + 1;
                total_price = Double.parseDouble(sub_menu.getMeal_Price());
                total_price = total_price * text_value;
                item_price.setText(total_price + " QAR");
                quantity.setText(text_value + "");
            }
        });
        minus_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int text_value = Integer.parseInt(quantity.getText().toString());
                // Quantity never drops below 1; at 1 the tap just rewrites the same price and
                // count.
                if (text_value > 1) {
                    text_value = text_value - 1;
                }
                total_price = Double.parseDouble(sub_menu.getMeal_Price());
                total_price = total_price * text_value;
                item_price.setText(total_price + " QAR");
                quantity.setText(text_value + "");
            }
        });

        special_instruction_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow rotations follow one rule on this screen: 0 degrees means the section
                // is open, 180 means it is closed.
                if (expandable_layout_instructions.isExpanded()) {
                    expandable_layout_instructions.collapse();
                    instruction_arrow_imageview.setRotation(180f);

                } else {
                    // Opening the instructions first closes the size and extras sections, so only
                    // the note field is open when the scroll to the bottom runs.
                    expandable_layout_extras.collapse();
                    expandable_layout_size.collapse();
                    size_arrow_imageview.setRotation(180f);
                    extra_arrow_imageview.setRotation(180f);
                    expandable_layout_instructions.expand();
                    instruction_arrow_imageview.setRotation(0f);

                    // The scroll waits for the next layout pass, and is posted after it, so
                    // fullScroll reaches the bottom of the newly expanded section. The listener
                    // removes itself, so later layout passes leave the scroll where it is.
                    ViewTreeObserver vto = scrollview.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            scrollview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            scrollview.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollview.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                    });
                }
            }
        });

        instruction_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // b is true when the note field gains focus; losing focus leaves the sections as
                // they are.
                if (b) {
                    expandable_layout_extras.collapse();
                    expandable_layout_size.collapse();
                    size_arrow_imageview.setRotation(180f);
                    extra_arrow_imageview.setRotation(180f);
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is shared when the description is empty. Otherwise the text is the
                // description, a newline, and a store address built from this app's package name,
                // offered through a chooser titled with the app name.
                if (!rest_description.isEmpty()) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, rest_description + "\n" + "https://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
                }
            }
        });

        size_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size and extras toggles work independently of each other and do not close
                // the instructions section.
                if (expandable_layout_size.isExpanded()) {
                    expandable_layout_size.collapse();
                    size_arrow_imageview.setRotation(180f);
                } else {
                    expandable_layout_size.expand();
                    size_arrow_imageview.setRotation(0f);
                }


            }
        });

        extra_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandable_layout_extras.isExpanded()) {
                    expandable_layout_extras.collapse();
                    extra_arrow_imageview.setRotation(180f);
                } else {
                    expandable_layout_extras.expand();
                    extra_arrow_imageview.setRotation(0f);
                }
            }
        });
    }

    public void set_size_and_extra_layout() {
        // A null list and an empty list both hide the section and leave the adapter null, which
        // makes the add button skip that part of its checks.
        if (size_list != null) {
            if (size_list.size() > 0) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                size_recycler.setLayoutManager(mLayoutManager);
                size_recycler.setHasFixedSize(true);
                size_adapter = new Adapter_For_Extras(FROM_SIZE);
                size_recycler.setAdapter(size_adapter);
                size_full_layout.setVisibility(View.VISIBLE);

            } else {
                size_full_layout.setVisibility(View.GONE);
            }
        } else {
            size_full_layout.setVisibility(View.GONE);
        }
        if (extra_list != null) {
            if (extra_list.size() > 0) {
                // Every extra is set to unchecked before the adapter is built, so the screen opens
                // with no extras selected whatever flags the beans carried.
                for (int i = 0; i < extra_list.size(); i++) {
                    extra_list.get(i).setIs_selected(false);
                }
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                extra_recycler.setLayoutManager(mLayoutManager);
                extra_recycler.setHasFixedSize(true);
                extra_adapter = new Adapter_For_Extras(FROM_EXTRA);
                extra_recycler.setAdapter(extra_adapter);
                extra_full_layout.setVisibility(View.VISIBLE);

            } else {
                extra_full_layout.setVisibility(View.GONE);
            }
        } else {
            extra_full_layout.setVisibility(View.GONE);
        }
    }

    /**
     * One adapter class for both lists. It reads the activity's size_list or extra_list according
     * to from_where, inflates the same row layout for both, and swaps only the checkbox drawable
     * between the two modes.
     */
    public class Adapter_For_Extras extends RecyclerView.Adapter<Adapter_For_Extras.MyViewHolder> {
        /**
         * The chosen size for the size mode; it is never read in the extras mode. An empty value
         * means no size has been recorded yet.
         */
        String selected_size_id = "";
        int from_where;

        public Adapter_For_Extras(int from_where) {
            this.from_where = from_where;
        }

        public String get_selected_size() {
            return selected_size_id;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(Item_Detail_Activity.this).inflate(R.layout.item_extras_item_detail, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            if (from_where == FROM_SIZE) {
                holder.checkbox.setText(size_list.get(position).getvSizeExtraNameEng());
                holder.price_textview.setText(size_list.get(position).getiAmount() + " QAR");
                holder.checkbox.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_selector_size));

                // The stored size id decides which row shows as checked, so redrawing the whole
                // list moves the check mark to the newly chosen size.
                if (selected_size_id.matches(size_list.get(position).getiSizeExtraID())) {
                    holder.checkbox.setChecked(true);
                } else {
                    holder.checkbox.setChecked(false);
                }
                /*Select first item by default*/
                if (position == 0 && selected_size_id.isEmpty()) {
                    holder.checkbox.setChecked(true);
                    selected_size_id = size_list.get(0).getiSizeExtraID();
                }
            } else {
                // Extras mode mirrors each bean's selected flag, so any number of rows can be
                // checked at once.
                holder.checkbox.setText(extra_list.get(position).getvSizeExtraNameEng());
                holder.price_textview.setText(extra_list.get(position).getiAmount() + " QAR");
                holder.checkbox.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_selector_extras));
                if (extra_list.get(position).getIs_selected()) {
                    holder.checkbox.setChecked(true);
                } else {
                    holder.checkbox.setChecked(false);
                }
            }

            // The listener is attached to the whole row layout, and position is captured when the
            // row is bound. A size tap replaces the single stored id, while an extra tap flips
            // that bean's flag; both redraw every row so the checkboxes match the stored state.
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (from_where == FROM_SIZE) {
                        selected_size_id = size_list.get(position).getiSizeExtraID();
                        notifyDataSetChanged();
                    } else {
                        extra_list.get(position).setIs_selected(!(extra_list.get(position).getIs_selected()));
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from the list for this mode; set_size_and_extra_layout only
            // creates an adapter for a list that is non-null and non-empty.
            if (from_where == FROM_SIZE) {
                return size_list.size();
            } else {
                return extra_list.size();
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkbox;
            MyTextView price_textview;
            LinearLayout item_layout;

            public MyViewHolder(View view) {
                super(view);
                checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                price_textview = (MyTextView) view.findViewById(R.id.price_textview);
                item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
            }
        }
    }

    /**
     * Fills the header views from the bean and sets both total_price and unit_price from the meal
     * price. A non-numeric price makes parseDouble throw here.
     */
    public void set_data() {
        item_name.setText(sub_menu.getMeal_Name());
        item_price.setText(sub_menu.getMeal_Price() + " QAR");
        item_desc.setText(sub_menu.getMeal_Description());
        total_price = Double.parseDouble(sub_menu.getMeal_Price());
        unit_price = Double.parseDouble(sub_menu.getMeal_Price());

        // The placeholder drawable is shown while the image loads and stays if loading fails.
        Glide.with(this)
                .load(sub_menu.getImage())
                .placeholder(R.drawable.ic_dummy_list_item)
                .error(R.drawable.ic_dummy_list_item)
                .into(item_image);
    }


    /**
     * Posts the selection with Volley. Both the success and error paths hide the progress view and
     * clear the request queue's cache. Only a 200 STATUS in the JSON body counts as success.
     */
    public void add_to_cart(final String sizeextraid) {
        // Shown before the request is queued and hidden again on every response, error and
        // parse-failure path below.
        progress_layout.setVisibility(View.VISIBLE);
        String url = Urls.BASE_URL + "user/addTocart";
        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // The response cache is cleared on both outcomes, so later requests go to the
                // server instead of being served from the cache.
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                try {
                    Logs.print(TAG, "=========Response of Add to Cart==========" + json);
                    JSONObject jsonObject = new JSONObject(json);


                    int response_code = jsonObject.getInt("STATUS");
                    String response_message = jsonObject.getString("MSG");
                    String user_block = "";
                    // user_block is optional. When it matches the blocked value, the user is
                    // logged out and STATUS is not looked at.
                    if (jsonObject.has("user_block")) {
                        user_block = jsonObject.getString("user_block");
                    }
                    progress_layout.setVisibility(View.INVISIBLE);
                    if (user_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES)) {
                        AppUtils.logout_from_app(Item_Detail_Activity.this);
                    } else {
                        // The status is read from the JSON body, not from the HTTP status code;
                        // any other value shows the server's MSG in a dialog and keeps the screen
                        // open.
                        if (response_code == 200) {
                            is_added = true;
                            // The intent that started this screen is reused as the result,
                            // carrying the total price and the quantity text back to the caller
                            // before finishing.
                            Intent back_intent = getIntent();
                            back_intent.putExtra("price", "" + total_price);
                            back_intent.putExtra("quantity", quantity.getText().toString());
                            setResult(RESULT_OK, back_intent);
                            finish();
                        } else {
                            AppUtils.showerrordialog(Item_Detail_Activity.this, response_message, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    // A body that is not JSON, or that lacks STATUS or MSG, ends here: the
                    // progress view is hidden and the error is logged, with no dialog shown.
                    progress_layout.setVisibility(View.INVISIBLE);
                    Logs.print(TAG, "===========Exception in Add to Cart============" + ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_layout.setVisibility(View.INVISIBLE);
                MyApplication.getInstance().getRequestQueue().getCache().clear();
                String error_response_string = "";
                if (error != null && error.networkResponse != null) {
                    int public_error_code = error.networkResponse.statusCode;
                }
                // A body is read only when the server actually replied. Timeouts and connection
                // failures carry no network response and end with no dialog.
                if (error != null && error.networkResponse != null) {
                    error_response_string = new String(error.networkResponse.data);
                }
                // The error body is shown only if it parses as JSON with a MSG field; any other
                // body is dropped without a message.
                if (!TextUtils.isEmpty(error_response_string)) {
                    String error_message_string = "";
                    try {
                        JSONObject jsonobj_error = new JSONObject(error_response_string);
                        error_message_string = jsonobj_error.getString("MSG");
                        AppUtils.showerrordialog(Item_Detail_Activity.this, error_message_string, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    } catch (JSONException ex) {

                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields. iQty is the quantity text, iPrice is the unit price, and
                // iSizeExtraID is the comma-separated list built by the add button. The user id
                // falls back to an empty string when none is stored.
                Map<String, String> params = new HashMap<String, String>();
                params.put("iCustomerID", preferences.getString(Pref.USER_ID, ""));
                params.put("iSubID", sub_menu.getSubID());
                params.put("iMeal_Name", sub_menu.getMeal_Name());
                params.put("iNote", instruction_edit.getText().toString());
                params.put("iQty", quantity.getText().toString());
                params.put("iPrice", unit_price + "");
                params.put("iSizeExtraID", sizeextraid);
                params.put("iShopID", shop_id);
                params.put("iLocationID", location_id);
                Logs.print(TAG, "=============iCustomerID=============" + preferences.getString(Pref.USER_ID, ""));
                Logs.print(TAG, "=============iSubID==================" + sub_menu.getSubID());
                Logs.print(TAG, "=============iMeal_Name==============" + sub_menu.getMeal_Name());
                Logs.print(TAG, "=============iNote===================" + instruction_edit.getText().toString());
                Logs.print(TAG, "=============iQty====================" + quantity.getText().toString());
                Logs.print(TAG, "=============iPrice==================" + unit_price);
                Logs.print(TAG, "=============iShopID=================" + shop_id);
                Logs.print(TAG, "=============iLocationID=============" + location_id);
                Logs.print(TAG, "=============iSizeExtraID=============" + sizeextraid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The header value is the stored access token, or an empty string when none has
                // been saved.
                HashMap<String, String> headers = new HashMap<>();
                headers.put(Urls.AUTHORIZATION_HEADER_KEY, preferences_default.getString(Pref.ACCESS_TOKEN, ""));
                return headers;
            }
        };
        // Each attempt gets a 20000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued under the ADD_TO_CART tag through the application's shared request
        // queue.
        MyApplication.getInstance().addToRequestQueue(request, Urls.ADD_TO_CART);
    }
}
