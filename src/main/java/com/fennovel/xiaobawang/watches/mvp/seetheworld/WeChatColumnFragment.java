/*
 * Shows a fixed list of five named columns and opens the tapped one in WeChatColumnActivity_.
 * onCreateView inflates the layout, and initView binds a WechatColumnAdapter with this fragment as
 * its click listener. initData then pairs each mUrl entry with the mName entry at the same index
 * into WeChatColumnBean rows for the adapter. A click passes the address at the clicked position
 * under the URL extra key.
 */
package com.fennovel.xiaobawang.watches.mvp.seetheworld;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.WeChatColumnActivity_;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;

import java.util.ArrayList;
import java.util.List;

public class WeChatColumnFragment extends Fragment implements AdapterView.OnItemClickListener {
  private ListView mWechat_column_listview;
  private WechatColumnAdapter mWechatColumnAdapter;

  /**
   * Parallel to mName: initData reads mName with mUrl's indices, so both arrays need the same
   * length and order.
   */
  private String[] mUrl={"http://icare.example/wechat/art/article.html?winzoom=1",
                         "http://icare.example/wechat/teach/teach.html?winzoom=1",
                         "http://www.meixx.cn/cooperation/xtcIndex2?m=N103000MXXWYTCDD",
                         "https://buluo.qq.com/mobile/barindex.html?_bid=128&_wv=1027&bid=358393",
                         "http://v.wapwei.com/index.php?g=Wap&m=YQ&a=index&token=YOUR_TOKEN&wecha_id=YOUR_WECHAT_ID&openid=YOUR_OPENID"

  };
  private String[] mName={"好文赏析","家庭课堂","会员福利","西瓜皮亲子社区","名师解惑"};

  /**
   * Extra key for the chosen address; the opened activity must read the same key.
   */
  public static final String URL="wechat_column_url";

  private AppDefault mAppDefault;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAppDefault=new AppDefault();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view=inflater.inflate(R.layout.fragment_wechatcolumn,null);

    mWechat_column_listview= (ListView) view.findViewById(R.id.wechat_column_listview);
    // initView must run before initData, which hands its rows to the adapter that initView
    // creates.
    initView();

    initData();
    return view;
  }

  private void initView(){
    mWechatColumnAdapter = new WechatColumnAdapter(getContext());
    mWechat_column_listview.setAdapter(mWechatColumnAdapter);
    mWechat_column_listview.setOnItemClickListener(this);
  }

  private void initData(){
    List<WeChatColumnBean> weChatColumnList =new ArrayList<>();
    for(int i=0;i<mUrl.length;i++){
      WeChatColumnBean weChatColumnBean=new WeChatColumnBean();
      weChatColumnBean.setUrl(mUrl[i]);
      weChatColumnBean.setName(mName[i]);
      weChatColumnList.add(weChatColumnBean);
    }

    mWechatColumnAdapter.setData(weChatColumnList);
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent=new Intent(getActivity(),WeChatColumnActivity_.class);
    // position indexes mUrl directly; this matches the clicked row because initData adds rows in
    // mUrl order.
    intent.putExtra(URL,mUrl[position]);
    startActivity(intent);
  }
}
