/*
 * Shows one past order's items and totals and lets the user ask the server to resend it. onCreate
 * takes the order from MyApplication, binds the views, wires the click handlers, and then either
 * fills the screen with set_data or shows the empty layout. set_data computes the totals and hands
 * the order's item list to Item_Adapter, which renders one row per item. The resend button checks
 * connectivity and then runs resend_order, a Volley POST. On status 200 it finishes the activity
 * with RESULT_OK; a blocked user is logged out instead.
 */
package jn.app.trent.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import jn.app.trent.Bean.Bean_Of_Item_Order_History;
import jn.app.trent.Bean.Bean_Of_Order_History;
import jn.app.trent.R;
import jn.app.trent.Utils.AppUtils;
import jn.app.trent.Utils.CheckInternetConnection;
import jn.app.trent.Utils.Logs;
import jn.app.trent.Utils.MyApplication;
import jn.app.trent.Utils.Pref;
import jn.app.trent.Utils.Urls;
import jn.app.trent.View.MyEditText;
import jn.app.trent.View.MyTextView;
import jn.app.trent.View.SelectableRoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are filled in onCreate, so nothing here can be used before setContentView and
 * initialize have run.
 */
public class Detail_History_Activity extends AppCompatActivity
{
/**
 * This initial bean is replaced in onCreate by the one held in MyApplication, so the order shown
 * is whatever another screen stored there before launching this one.
 */
Bean_Of_Order_History order_history_bean=new Bean_Of_Order_History();
ArrayList<Bean_Of_Item_Order_History> item_list=new ArrayList<>();
ImageView back_arrow;
RecyclerView order_recycle;
MyTextView status,subtotal,delivery_fee,total;
MyEditText note_edit;
RelativeLayout resend_btn;
Item_Adapter adapter;
SharedPreferences preferences,preferences_default;
SharedPreferences.Editor editor,editor_default;
LinearLayout main_content_layout,no_data_layout;
String TAG="Resend_Order";
LinearLayout progress_layout;
@Override
protected void onCreate(Bundle savedInstanceState)
	{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_detail_history);
	
	//SET THE VALUES OF PREFENECES
	preferences= AppUtils.get_shared_preferences(Detail_History_Activity.this);/** To get shared preferences**/
	editor=preferences.edit();
	
	//SET THE DEFAULT SHARED PREFERENCES
	preferences_default=AppUtils.get_shared_preferences_default(Detail_History_Activity.this);
	editor_default=preferences_default.edit();
	
	// If no order was stored, the getItem_list call a few lines below would fail on a null bean.
	order_history_bean=MyApplication.getOrder_history_bean();
	
	// initialize must come before onclick and set_data because both use the view fields it
	// assigns.
	initialize();
	onclick();
	
	// A null list and an empty list both lead to the no-data layout, so only a list with at least
	// one item reaches set_data.
	item_list=order_history_bean.getItem_list();
	if(item_list!=null)
		{
		if(item_list.size()>0)
			{
			set_data(); //SET THE VALUES TO THE VIEW
			}
		else
			{
			main_content_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.VISIBLE);
			}
		}
	else
		{
		main_content_layout.setVisibility(View.GONE);
		no_data_layout.setVisibility(View.VISIBLE);
		}
	}
/**
 * Every findViewById result is cast to the widget type its field expects, so the ids in
 * activity_detail_history must exist with those widget types.
 */
public void initialize()
	{
	back_arrow=(ImageView)findViewById(R.id.back_arrow);
	order_recycle=(RecyclerView)findViewById(R.id.order_recycle);
	status=(MyTextView)findViewById(R.id.status);
	note_edit=(MyEditText)findViewById(R.id.note_edit);
	
	subtotal=(MyTextView)findViewById(R.id.subtotal);
	delivery_fee=(MyTextView)findViewById(R.id.delivery_fee);
	total=(MyTextView)findViewById(R.id.total);
	resend_btn=(RelativeLayout)findViewById(R.id.resend_btn);
	main_content_layout=(LinearLayout)findViewById(R.id.main_content_layout);
	no_data_layout=(LinearLayout)findViewById(R.id.no_data_layout);
	progress_layout=(LinearLayout)findViewById(R.id.progress_layout);
	}
public void onclick()
	{
	//SET THE CLICK LISTENER ON THE BACK BUTTON
	back_arrow.setOnClickListener(new View.OnClickListener()
		{
		@Override
		public void onClick(View v)
			{
			onBackPressed();
			}
		});
	
	// The request only starts when a connection is reported, which avoids a Volley timeout when
	// offline.
	resend_btn.setOnClickListener(new View.OnClickListener()
		{
		@Override
		public void onClick(View v)
			{
			if(CheckInternetConnection.isConnectionAvailable(Detail_History_Activity.this))
				{
				resend_order();
				}
			else
				{
				// The dismiss listener only closes the dialog, so the user stays on this screen
				// and can tap resend again.
				AppUtils.showerrordialog(Detail_History_Activity.this,getResources().getString(R.string.internet_error), new DialogInterface.OnDismissListener()
					{
					@Override
					public void onDismiss(DialogInterface dialog)
						{
						dialog.dismiss();
						}
					});
				}
			}
		});
	}

public void set_data()
	{
	note_edit.setText(order_history_bean.getComment());
	total.setText(""+order_history_bean.getTotal());
	delivery_fee.setText(""+order_history_bean.getiDriverDeliveryCharge());
	// The subtotal is not stored in the order but derived from it; for example, a total of 55 with
	// a delivery charge of 5 shows a subtotal of 50.
	double subtotal_text=order_history_bean.getTotal()-order_history_bean.getiDriverDeliveryCharge();
	subtotal.setText(""+subtotal_text);
	set_adapter(item_list);
	}

/**SET THE ADAPTER IN THE ORDER ITEMS RECYCLE VIEW**/
public void set_adapter(ArrayList<Bean_Of_Item_Order_History> item_list)
	{
	LinearLayoutManager layoutManager =
			new LinearLayoutManager(getApplicationContext());
	order_recycle.setLayoutManager(layoutManager);
	// Fixed size lets the RecyclerView skip relayout when its contents change, which suits a list
	// that is set once here and never edited.
	order_recycle.setHasFixedSize(true);
	adapter=new Item_Adapter(item_list);
	order_recycle.setAdapter(adapter);
	main_content_layout.setVisibility(View.VISIBLE);
	no_data_layout.setVisibility(View.GONE);
	}

/**
 * The adapter counts rows from the list passed to its constructor but binds from the activity's
 * item_list field; set_data passes that same field, so both refer to one list.
 */
private class Item_Adapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>
	{
	ArrayList<Bean_Of_Item_Order_History> arrayList;
	public Item_Adapter(ArrayList<Bean_Of_Item_Order_History> arrayList)
		{
		this.arrayList=arrayList;
		}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
		MyViewHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view= inflater.inflate(R.layout.item_history_detail, parent, false);
		viewHolder=new Item_Adapter.MyViewHolder(view);
		return viewHolder;
		}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
		{
		MyViewHolder viewHolder=(MyViewHolder) holder;
			viewHolder.name.setText(item_list.get(position).getMeal_Name());
		viewHolder.amount.setText(""+item_list.get(position).getTotal_Price());
		// The visibility is set in both branches because row views are recycled: a row that once
		// showed a note would otherwise keep it when rebound to an item without one.
		if(!item_list.get(position).getNote().isEmpty())
			{
			viewHolder.special_instruction_textview.setText(item_list.get(position).getNote());
			viewHolder.special_instruction_textview.setVisibility(View.VISIBLE);
			}
		else
			{
			viewHolder.special_instruction_textview.setVisibility(View.GONE);
			}
			ArrayList<Bean_Of_Extras_Item_Detail> size_list=item_list.get(position).getSize_list();
			ArrayList<Bean_Of_Extras_Item_Detail> extra_list=item_list.get(position).getExtra_list();
			// Only the first size entry is shown, formatted as name, then amount and the currency
			// string in brackets; for example, "Large" at 5 becomes "Large (5 " plus the qr string
			// plus ")".
			if(size_list!=null)
				{
				if(size_list.size()>0)
					{
					viewHolder.size_textview.setText(size_list.get(0).getvSizeExtraNameEng()+" ("+size_list.get(0).getiAmount()+" "+getResources().getString(R.string.qr)+")");
					viewHolder.size_textview.setVisibility(View.VISIBLE);
					}
				else
					{
					viewHolder.size_textview.setVisibility(View.GONE);
					}
				}
			else
				{
				viewHolder.size_textview.setVisibility(View.GONE);
				}
			if(extra_list!=null)
				{
				if(extra_list.size()>0)
					{
					// The extras are joined with newlines and no trailing break: the first entry
					// is assigned as it is, and each later one is prefixed with "\n", so three
					// extras give three lines.
					String extra_string="";
					String new_extra_string="";
					for(int i=0;i<extra_list.size();i++)
						{
						new_extra_string=extra_list.get(i).getvSizeExtraNameEng()+" ("+extra_list.get(i).getiAmount()+" "+getResources().getString(R.string.qr)+")";
						if(!extra_string.isEmpty())
							{
							extra_string = extra_string + "\n" + new_extra_string;
							}
						else
							{
							extra_string=new_extra_string;
							}
						}
					viewHolder.extra_textview.setText(extra_string);
					viewHolder.extra_textview.setVisibility(View.VISIBLE);
					}
				else
					{
					viewHolder.extra_textview.setVisibility(View.GONE);
					}
				}
			else
				{
				viewHolder.extra_textview.setVisibility(View.GONE);
				}
		// The same drawable serves as placeholder and as error image, so a missing or failing
		// image URL still leaves a filled tile.
		Glide.with(Detail_History_Activity.this).load(item_list.get(position).getImage()).placeholder(R.drawable.ic_dummy_list_item).error(R.drawable.ic_dummy_list_item).into(viewHolder.item_image);
		}
	
	@Override
	public int getItemCount()
		{
		return arrayList.size();
		}
	public class MyViewHolder extends RecyclerView.ViewHolder
		{
		LinearLayout item_history_detail;
		MyTextView amount,name,size_textview,extra_textview,special_instruction_textview;
		SelectableRoundedImageView item_image;
		public MyViewHolder(View itemView)
			{
			super(itemView);
			item_history_detail=(LinearLayout)itemView.findViewById(R.id.item_history_detail);
			amount=(MyTextView)itemView.findViewById(R.id.amount);
			name=(MyTextView)itemView.findViewById(R.id.name);
			item_image=(SelectableRoundedImageView)itemView.findViewById(R.id.item_image);
				size_textview=(MyTextView)itemView.findViewById(R.id.size_textview);
				extra_textview=(MyTextView)itemView.findViewById(R.id.extra_textview);
				special_instruction_textview=(MyTextView)itemView.findViewById(R.id.special_instruction_textview);
			}
		}
	}


//**************RESEND ORDER REQUEST******************
public void resend_order()
	{
	//SHOW THE PROGRESS BAR
	progress_layout.setVisibility(View.VISIBLE);
	// This is the endpoint for a resend; the order id goes in the form body and the access token
	// goes in a header.
	String url=Urls.BASE_URL+"user/resendOrder";
	final StringRequest request=new StringRequest(Request.Method.POST, url,
			new Response.Listener<String>()
				{
				@Override
				public void onResponse(String response)
					{
					// The request queue cache is cleared on both success and error, so a later
					// call does not reuse a stored response.
					MyApplication.getInstance().getRequestQueue().getCache().clear();
					try
						{
						Logs.print(TAG,"=========Response of Resend Order=========="+response);
						JSONObject jobj=new JSONObject(response);
						int status=jobj.getInt("STATUS");
						String msg=jobj.getString("MSG");
						// user_block is optional; when it is absent it stays empty, so only an
						// explicit block value triggers logout.
						String is_block="";
						if(jobj.has("user_block"))
							{
							is_block=jobj.getString("user_block");
							}
						// The progress layout is hidden before the branches, so it goes away on
						// logout, on success and on failure alike.
						progress_layout.setVisibility(View.INVISIBLE);
						if(is_block.equalsIgnoreCase(AppUtils.IS_BLOACK_YES))
							{
							AppUtils.logout_from_app(Detail_History_Activity.this);
							}
						else
							{
							// Any status other than 200 only shows the server's MSG as a toast and
							// leaves the screen open for another try.
							if(status==200)
								{
								//RETURN TO THE CALLER WITH A SUCCESS RESULT
								AppUtils.showtoast(Detail_History_Activity.this,msg);
								Intent intent=getIntent();
								// The launching intent is handed back unchanged.
								setResult(RESULT_OK,intent);
								finish();
								}
							else
								{
								AppUtils.showtoast(Detail_History_Activity.this,msg);
								}
							}
						}
					catch(Exception e)
						{
						progress_layout.setVisibility(View.INVISIBLE);
						Logs.print(TAG, "===========Exception in Resend Order============="+e);
						}
					}
				},
			new Response.ErrorListener()
				{
				@Override
				public void onErrorResponse(VolleyError error)
					{
					progress_layout.setVisibility(View.INVISIBLE);
					MyApplication.getInstance().getRequestQueue().getCache().clear();
					//SHOW THE SERVER ERROR MESSAGE
					int e_code=0;
					
					// With no networkResponse (for example after a timeout or with no route),
					// e_code stays 0 and json stays empty, so no dialog appears.
					if(error!=null && error.networkResponse!=null)
						{
						e_code=error.networkResponse.statusCode;
						}
					String json = "";
					if(error != null && error.networkResponse != null)
						{
						// The body bytes are decoded with the platform default charset before
						// being parsed as JSON.
						json = new String(error.networkResponse.data);
						}
			
					String msg="";
					// A dialog appears only when the error body is JSON with a MSG key; otherwise
					// the JSONException is caught and nothing is shown beyond hiding the progress
					// layout.
					if(!TextUtils.isEmpty(json))
						{
						try
							{
							JSONObject jobj=new JSONObject(json);
							msg=jobj.getString("MSG");
							//SHOW THE ALERT DIALOG WITH THE MESSAGE
							AppUtils.showerrordialog(Detail_History_Activity.this,msg, new DialogInterface.OnDismissListener()
								{
								@Override
								public void onDismiss(DialogInterface dialog)
									{
									dialog.dismiss();
									}
								});
							}
						catch(JSONException je)
							{
							}
						}
					}
				}
		)
			{
			//PASS PARAMETERS TO THE SERVER
			@Override
			protected Map<String, String> getParams()
				{
				Map<String, String> params = new HashMap<String, String>();
				// The order id is sent as the only form field, under the name iOrderID.
				params.put("iOrderID",order_history_bean.getOrderID());
				Logs.print(TAG,"================params of resend order============"+order_history_bean.getOrderID());
				return params;
				}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
				{
				HashMap<String, String> headers = new HashMap<String, String>();
				// If no access token was saved, an empty string is sent under the authorization
				// header key.
				headers.put(Urls.AUTHORIZATION_HEADER_KEY,preferences_default.getString(Pref.ACCESS_TOKEN,""));
				return headers;
				}
			};
	// This is a 20 second timeout with one retry and a backoff multiplier of 1, so the retry waits
	// 40 seconds. The worst case is about 60 seconds.
	request.setRetryPolicy(new DefaultRetryPolicy(20000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	// The request is queued under the RESEND_ORDER_CONSTANT tag, and its callbacks run later on
	// the main thread.
	MyApplication.getInstance().addToRequestQueue(request,Urls.RESEND_ORDER_CONSTANT);
	}


}
