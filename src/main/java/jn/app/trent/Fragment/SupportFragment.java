/*
 * Wraps the Google map fragment so that its host hears about every touch that starts on the map.
 * onCreateView lays a transparent TouchableWrapper over the whole map view. On each ACTION_DOWN
 * the wrapper calls the listener given to setListener, then hands the event on unchanged.
 * setListener has to be called before the map can be touched, because the wrapper calls mListener
 * directly.
 */
package jn.app.trent.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class SupportFragment extends SupportMapFragment {

    private long lastTouched = 0;
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);

        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        ((ViewGroup) layout).addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public class TouchableWrapper extends FrameLayout {
        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mListener.onTouch();
            }
            // The empty overlay does not consume the touch, so the map underneath still gets the
            // gesture and can pan and zoom.
            return super.dispatchTouchEvent(event);
        }
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        public abstract void onTouch();
    }

}
