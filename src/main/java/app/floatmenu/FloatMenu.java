/*
 * Builds a popup window holding a logo icon, a close icon and a horizontal list of menu entries,
 * and routes their clicks to three optional listener callbacks. One instance is shared through
 * getInstance, and the dismiss listener set in the constructor clears it, so the next getInstance
 * call builds a fresh popup. After construction, inflateLayout must be called to attach the
 * content view, bind the list adapter and register click handling before the popup is shown. List
 * entries come from two parallel arrays. Each entry's position is stored as its view tag, so one
 * shared handler can report which entry was tapped.
 */
package app.floatmenu;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.SdkUtils;
import app.sdk.core.display.DisplayUtils;

import com.mellarel.sdk.external.dialog.view.HorizontalListView;

/**
 *
 * 悬浮菜单PopupWindow.
 */
public class FloatMenu extends PopupWindow implements View.OnClickListener{

    public View contentView;
    public ImageView iconView;
    public HorizontalListView menuList;
    public ImageView closeIcon;

    /**
     * Shared instance read by getInstance and dismissIfShowing. It is set back to null whenever
     * the popup is dismissed.
     */
    public static FloatMenu instance;
    public Context context;
    /**
     * Each key names the drawable shown for an entry, and its position picks the matching title in
     * itemTitles. Both arrays must have the same length, because the adapter counts only the keys.
     */
    public String[] itemKeys = new String[]{"ddddw_user","ddddw_kefu","ddddw_gift"};
    public String[] itemTitles = new String[]{"用户中心","客服","礼包"};

    public ItemClickListener itemClickListener = null;
    public ClickListener clickListener = null;
    public CloseListener closeListener = null;

    public BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return itemKeys.length;
        }

        @Override
        public Object getItem(int i) {
            return itemKeys[i];
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused when the list hands one back. It is still resized and
            // rebound below, because its old content belongs to another position.
            if (view == null) {
                view = View.inflate(context, SdkUtils.findLayoutResource("float_menu_view_list_item"), null);
            }
            LinearLayout ll_item = (LinearLayout) view.findViewById(SdkUtils.findIdResource("ll_item"));
            ImageView iv_item = (ImageView) view.findViewById(SdkUtils.findIdResource("iv_item"));
            TextView tv_item = (TextView) view.findViewById(SdkUtils.findIdResource("tv_name"));

            ViewGroup.LayoutParams params = ll_item.getLayoutParams();
            params.width = DisplayUtils.dip2px(context, 38);
            params.height = DisplayUtils.dip2px(context, 38);
            ll_item.setLayoutParams(params);

            ViewGroup.LayoutParams itemParams = iv_item.getLayoutParams();
            itemParams.width = DisplayUtils.dip2px(context, 25);
            itemParams.height = DisplayUtils.dip2px(context, 25);
            iv_item.setLayoutParams(itemParams);

            iv_item.setImageResource(SdkUtils.findDrawableResource(itemKeys[i]));
            tv_item.setText(itemTitles[i]);
            // The position is boxed into an Integer tag that itemClickHandler reads back, so
            // tapping the third entry reports index 2.
            ll_item.setTag(i);
            ll_item.setOnClickListener(itemClickHandler);
            return view;
        }
    };


    public View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (Integer) view.getTag();
            if (itemClickListener != null) {
                itemClickListener.OnItemClick(index);
            }
        }
    };

    public FloatMenu(Context context) {
        this.context = context;
        // The width gives one 45 dp slot per entry plus one more. With three keys that is (3 + 1)
        // * 45 = 180 dp, converted to pixels. The 46 dp height matches the icon size set in
        // inflateLayout.
        setWidth(DisplayUtils.dip2px(context, (itemKeys.length + 1) * 45));
        setHeight(DisplayUtils.dip2px(context,46));
        setTouchable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new FloatMenuDismissListener(this));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Clipping is turned off so the popup may be placed partly outside the screen bounds.
            setClippingEnabled(false);
        }
    }

    /**
     * Any context passed after the first call is ignored until a dismiss clears the shared
     * instance.
     */
    public static FloatMenu getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatMenu.class) {
                if (instance == null)
                    instance = new FloatMenu(context);
            }
        }
        return instance;
    }

    public interface ClickListener {
        void OnClick();
    }

    public interface ItemClickListener {
        void OnItemClick(int i);
    }

    public interface CloseListener {
        void CloseIconOnClick();
    }

    public FloatMenu clearClickListener() {
        clickListener = null;
        return this;
    }

    public FloatMenu clearItemClickListener() {
        itemClickListener = null;
        return this;
    }

    @Override
    public void onClick(View view) {
        // The close icon gets its own callback and returns early. clickListener therefore fires
        // only for the other view registered here, the logo icon.
        if (view == closeIcon) {
            if (closeListener != null) {
                closeListener.CloseIconOnClick();
            }
            return;
        }

        if (clickListener != null) {
            clickListener.OnClick();
        }
    }

    /**
     * The layout must contain views with the ids iv_sdk_icon, lv_menu and close_flow_iv. If one is
     * missing, its view is null and the first call on it throws. Returns this so calls can be
     * chained.
     */
    public FloatMenu inflateLayout(int layoutResourceId) {
        contentView = LayoutInflater.from(context).inflate(layoutResourceId, null);
        setContentView(contentView);

        iconView = (ImageView) contentView.findViewById(SdkUtils.findIdResource("iv_sdk_icon"));
        menuList = (HorizontalListView) contentView.findViewById(SdkUtils.findIdResource("lv_menu"));

        ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
        iconParams.width = DisplayUtils.dip2px(context, 46);
        iconParams.height = DisplayUtils.dip2px(context,46);
        iconView.setLayoutParams(iconParams);
        iconView.setImageResource(SdkUtils.findDrawableResource("float_logo"));

        menuList.setAdapter(adapter);
        iconView.setOnClickListener(this);

        closeIcon = (ImageView) contentView.findViewById(SdkUtils.findIdResource("close_flow_iv"));
        closeIcon.setOnClickListener(this);
        return this;
    }

    public void dismissIfShowing() {
        if (instance != null && isShowing()) {
            dismiss();
        }
    }
}
