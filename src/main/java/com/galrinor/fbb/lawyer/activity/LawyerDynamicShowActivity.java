/*
 * Shows a scrolling list of lawyer posts, each row with a name, a round avatar, a message and a
 * grid of picture thumbnails. Tapping a thumbnail opens an image browser at that picture. onCreate
 * binds the views, measures the display and builds sample items in memory, then sets the outer
 * adapter. Each row bind gives that row's GridView a fresh MyGridAdapter over the item's URL list.
 * Both adapters reuse recycled row views through holder objects kept in the view tags. Avatars
 * load through Picasso and thumbnails through the shared BitmapUtils field.
 */
package com.galrinor.fbb.lawyer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.squareup.picasso.Picasso;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.bean.LawyerDynamicItem;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.HostActivity;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;

public class LawyerDynamicShowActivity extends BaseActivity {
    private LinearLayout ll_return;
    private LinearLayout ll_add;
    private ListView lv_lawyer_dynamic;
    /**
     * Filled in onCreate; dipToPx reads it, so dipToPx must not run before onCreate.
     */
    private DisplayMetrics dm;
    Context context;
    /**
     * Backing list for LawyerDynamicAdapter; list index equals list-view position.
     */
    List<LawyerDynamicItem> lawyerDynamicItems;
    //定义一个工具类
    BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lawyer_dynamic_show_activity);
        initView();
        context = this;
        dm = new DisplayMetrics();
        // Fills dm with the current display's density and size.
        getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        LawyerDynamicItem lawyerDynamicItem = new LawyerDynamicItem();
        lawyerDynamicItem.imageUrl = "http://img.my.csdn.net/uploads/201407/26/1406383264_4787.jpg";
        lawyerDynamicItem.message = "今天你在和谁金光闪闪可贷款等半年卡卡卡卡卡卡";
        lawyerDynamicItem.name = "张三";
        lawyerDynamicItem.urlList = new ArrayList<>();
        lawyerDynamicItem.urlList.add("http://img.my.csdn.net/uploads/201407/26/1406383264_8243.jpg");
        lawyerDynamicItem.urlList.add("http://a.hiphotos.baidu.com/image/pic/item/18d8bc3eb13533fae206ea2cabd3fd1f41345b7b.jpg");
        lawyerDynamicItem.urlList.add("http://g.hiphotos.baidu.com/image/pic/item/1ad5ad6eddc451da9f2e8e8cb5fd5266d11632f8.jpg");
        lawyerDynamicItem.urlList.add("http://c.hiphotos.baidu.com/image/pic/item/b3b7d0a20cf431ad99736b5d4836acaf2edd9834.jpg");
        lawyerDynamicItems = new ArrayList<>();
        // Adds the same object twice, so both rows share one instance and any change to it shows
        // in both.
        for (int i=0;i<2;i++)
        {
            lawyerDynamicItems.add(lawyerDynamicItem);
        }
        // urlList is never set on this item; MyGridAdapter.getCount returns 0 for a null list, so
        // this row's grid stays empty and has no cells to click.
        LawyerDynamicItem lawyerDynamicIte = new LawyerDynamicItem();
        lawyerDynamicIte.imageUrl = "http://img.my.csdn.net/uploads/201407/26/1406383264_4787.jpg";
        lawyerDynamicIte.message = "今天你在和谁金光闪闪可贷款等半年卡卡卡卡卡卡";
        lawyerDynamicIte.name = "张三";
        lawyerDynamicItems.add(lawyerDynamicIte);
        // Set only after the list is complete, since getCount reads its size directly.
        lv_lawyer_dynamic.setAdapter(new LawyerDynamicAdapter());

    }
    /**
     * Binds the header views and wires the add button to HostActivity and the return button to
     * finish().
     */
    private void initView() {
        ll_return=(LinearLayout)findViewById(R.id.ll_return);
        ll_add = (LinearLayout)findViewById(R.id.ll_add);
        lv_lawyer_dynamic=(ListView)findViewById(R.id.lv_lawyer_dynamic);
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inetnt = new Intent();
                inetnt.setClass(LawyerDynamicShowActivity.this,HostActivity.class);
                startActivity(inetnt);
            }
        });
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Converts dip to pixels and rounds half up. For example, at density 1.5, 15 dip gives 22.5 +
     * 0.5 = 23.0, which casts to 23.
     */
    public int dipToPx(int dip) {
        return (int) (dip * dm.density + 0.5f);
    }
    /**
     * Outer list adapter; reads lawyerDynamicItems by position rather than through getItem.
     */
    class LawyerDynamicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lawyerDynamicItems.size();
        }

        /**
         * Returns null for every position; getView indexes the list itself.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates and looks up the child views only for a new row; a recycled row gets its
            // holder back from the tag.
            ViewHolderDynamic holder = null;
            if (convertView == null) {
                holder = new ViewHolderDynamic();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.lawyer_dynamic_item, null);
                holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                holder.riv_avatar = (RoundImageView)convertView.findViewById(R.id.riv_avatar);
                holder.tv_message = (TextView)convertView.findViewById(R.id.tv_message);
                holder.image_selector = (GridView)convertView.findViewById(R.id.image_selector);

                // Storing the holder lets later binds of this view skip findViewById.
                convertView.setTag(holder);
            } else {
                holder = (LawyerDynamicShowActivity.ViewHolderDynamic) convertView
                        .getTag();
            }
            holder.tv_name.setText(lawyerDynamicItems.get(position).getName());
            // Picasso loads asynchronously, so a recycled row may briefly show the previous avatar
            // until the load finishes.
            Picasso.with(context).load(lawyerDynamicItems.get(position).getImageUrl()).into(holder.riv_avatar);

            holder.tv_message.setText(lawyerDynamicItems.get(position).getMessage());
            // A new grid adapter is built on every bind, which replaces the one left on a recycled
            // row.
            holder.image_selector.setAdapter(new MyGridAdapter(lawyerDynamicItems.get(position).getUrlList(), context));
            // The listener captures the outer row position (final) and receives pos, the index of
            // the tapped cell within that row's grid.
            holder.image_selector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = new Intent(LawyerDynamicShowActivity.this, ImageBrowserActivity.class);
                    List<ImageBean> imagesList=new ArrayList<>();
                    // Builds ImageBean objects in the same order as the grid, so pos indexes
                    // straight into this list; tapping the third thumbnail passes position 2.
                    for (int i =0;i< lawyerDynamicItems.get(position).getUrlList().size();i++)
                    {
                        imagesList.add(new ImageBean(lawyerDynamicItems.get(position).getUrlList().get(i)));
                    }
                    // The cast is needed because putExtra has no List overload; the runtime object
                    // is an ArrayList.
                    intent.putExtra("images", (Serializable) imagesList);
                    // 设置要显示图片的位置
                    intent.putExtra("position", pos);
                    intent.putExtra("isdel", true);
                    startActivityForResult(intent, 1110);
                }
            });
            return convertView;
        }
    }
    /**
     * Holds one row's child views so rebinding avoids repeated lookups.
     */
    class ViewHolderDynamic {
        private TextView tv_name;
        private TextView tv_message;
        private RoundImageView riv_avatar;
        private GridView image_selector;
    }

    //GridView需要使用的适配器
    public class MyGridAdapter extends BaseAdapter {
        /**
         * May be null; getCount guards that case.
         */
        private ArrayList<String> urlList;//图片url列表
        private LayoutInflater mLayoutInflater;

        public MyGridAdapter(ArrayList<String> urlList, Context context) {
            this.urlList = urlList;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list yields zero cells instead of an exception.
            return urlList == null ? 0 : urlList.size();
        }

        @Override
        public String getItem(int position) {
            return urlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyGridViewHolder viewHolder ;
            if (convertView == null) {
                viewHolder = new MyGridViewHolder();
                // Passing the parent with attachToRoot false applies the grid's layout params
                // without adding the view twice.
                convertView = mLayoutInflater.inflate(R.layout.gridview_item, parent, false);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyGridViewHolder) convertView.getTag();
            }
            String url = getItem(position);
            // Loads the thumbnail asynchronously through the activity-wide BitmapUtils instance.
            bitmapUtils.display(viewHolder.imageView, url);
            return convertView;
        }

        private class MyGridViewHolder {
            ImageView imageView;
        }
    }
}
