/*
 * Shows audio content either as a web page or as native lists fed by the Ximalaya SDK's
 * CommonRequest. When a CPU and version check passes, the WebView loads a page chosen by
 * Controller's isOldMainMode, and nothing else is set up. Otherwise initView builds the grids and
 * the paged list, and initData follows the mode. With isOldMainMode it loads categories, keeps
 * four, and shows the tags of the chosen one, opening XmlyOldTagListActivity_ on a tag click.
 * Without it, it shows up to nine tags of category 6 and pages their albums into XMLYAdapter,
 * opening XMLYPlayActivity_ on an album click. The reused map carries request parameters, and
 * mCurrentAlbumName with mCurrentPagerNum decide which page of which tag loads next.
 */
package com.fennovel.xiaobawang.watches.mvp.seetheworld;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.XMLYPlayActivity_;
import com.fennovel.xiaobawang.watches.activities.XmlyOldTagListActivity_;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.view.PullRefreshListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;

import common.utils.CPUUtil;
import common.utils.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
喜马拉雅fragment
* */
public class XiMaLaYaFragment extends Fragment implements PullRefreshListView.PullRefreshListener {

  LinearLayout child_list_ll;
  PullRefreshListView listView;
  XMLYAdapter listViewAdapter;
  LinearLayout old_list_ll;
  private XmlyOldCategoryAdapter categoryAdapter;
  private XmlyOldTagAdapter tagAdapter;
  private XmlyChildTagAdapter childTagAdapter;
  private String mCurrentAlbumName;
  /**
   * Every album loaded for the current tag, kept apart from the adapter's list; emptied on a tag
   * click.
   */
  List<Album> albumList;
  /**
   * Page for the album list, starting at 1. onLoadMore raises it; onRefresh and an empty or failed
   * page lower it, never below 1; a tag click sets it back to 1.
   */
  private int mCurrentPagerNum = 1;
  private AppDefault appDefault;

  /**
   * Request parameters shared by the tags and albums requests; getAlbums puts its keys without
   * clearing, so a "type" entry put by an earlier tags request is still in the map it passes.
   */
  Map<String, String> map;
  /**
   * Category sent with a tag click; starts at 7, the category whose tags processOldCategory loads
   * first.
   */
  private long oldCategoryID = 7;
  private WebView webView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    map = new HashMap<>();
    appDefault=new AppDefault();
    // Tag whose albums fill the list until another tag is clicked; initChildModeData first
    // requests the same literal.
    mCurrentAlbumName = "新妈听听看";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_ximalaya, null);
    webView=view.findViewById(R.id.webview);
    String cpuName = CPUUtil.getCpuName();
    String sdkVersion = CPUUtil.getSdkVersion();
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true); //开启javaScript与html页面进行交互
    if (sdkVersion != null && !sdkVersion.isEmpty()) {
      // parseInt reads the trimmed text before the first dot, or the whole string when there is no
      // dot, so "9" gives 9.
      boolean webcanRun = Integer.parseInt(sdkVersion.split("\\.")[0].trim()) < 5 ? false:true;

      // The web page is used only when the CPU name starts with "AArch64" and the version's
      // major number is 5 or more. For example, "8.1" gives 8 and uses the page, while "4.4"
      // gives 4 and does not.
      if ((cpuName.startsWith("AArch64")&webcanRun)) {
        webView.setVisibility(View.VISIBLE);
        String url;
        if(Controller.getInstance().isOldMainMode()){
          url = "http://m.lrts.me/aged?referer=example_partner";

        }else {
          url = "http://m.lrts.me/book/category/6?name=少儿天地&referer=example_partner";
        }
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
        // Returning here skips initView and initData, so the grids, the list and their adapters
        // stay unset while the page is shown.
        return view;
      }
    }

    // Reached when the version is null or empty or the check above fails; the native views are
    // used instead.
    webView.setVisibility(View.GONE);
    initView(view);
    initData();
    return view;
  }

  /**
   * Needs initView first, since both paths set visibility on layouts that initView finds.
   */
  private void initData() {
    if (Controller.getInstance().isOldMainMode()) {
      initOldModeData();
    } else {
      initChildModeData();
    }
  }

  private void initView(View view) {
    //初始化视图
    child_list_ll = view.findViewById(R.id.child_list_ll);
    old_list_ll = view.findViewById(R.id.old_list_ll);
    GridView tagGird = view.findViewById(R.id.sub_category_gl);
    GridView categoryGird = view.findViewById(R.id.category_gl);
    GridView childTagGridView = view.findViewById(R.id.child_tags_gl);
    listViewAdapter = new XMLYAdapter(getActivity());
    listView = view.findViewById(R.id.program_list);
    // Paging runs through load-more only: each onLoadMore asks for the next page of the current
    // tag, while refresh stays off on the list.
    listView.setCanLoadMore(true);
    listView.setCanRefresh(false);
    listView.setPullRefreshListener(this);
    listView.setAdapter(listViewAdapter);
    childTagAdapter = new XmlyChildTagAdapter(getContext());
    categoryAdapter = new XmlyOldCategoryAdapter(getContext());
    tagAdapter = new XmlyOldTagAdapter(getContext());
    categoryAdapter.setOnMainCategoryClickListenr(new XmlyOldCategoryAdapter.OnMainCategoryClickListenr() {
      @Override
      public void OnMainCategoryClick(long categoryID) {
        // Stored so a later tag click sends the category its tags came from.
        oldCategoryID = categoryID;
        getOldXmlyTags(categoryID);
      }
    });
    tagAdapter.setOnTagClickListenr(new XmlyOldTagAdapter.OnTagClickListenr() {
      @Override
      public void OnTagClick(String tag, String tagImageUrl) {
        Intent intent = new Intent(getActivity(), XmlyOldTagListActivity_.class);
        intent.putExtra("tagName", tag);
        intent.putExtra("tagImgUrl", tagImageUrl);
        intent.putExtra("categoryID", oldCategoryID);
        getActivity().startActivity(intent);
      }
    });
    childTagAdapter.setOnTagClickListenr(new XmlyChildTagAdapter.OnTagClickListenr() {
      @Override
      public void OnTagClick(String tag) {
        // Switching tag restarts paging: the name is kept for later pages, both album lists are
        // emptied so the old tag's albums are not mixed in, and page 1 is requested.
        mCurrentAlbumName = tag;
        if (albumList != null) {
          albumList.clear();
        }
        if (listViewAdapter != null) {
          listViewAdapter.clearData();
        }
        mCurrentPagerNum = 1;
        getAlbums(tag, mCurrentPagerNum);
      }
    });

    listViewAdapter.setOnItemClickListener(new XMLYAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(String albumID, String albumPicUrl, long lastListenID) {
        Intent intent = new Intent(getActivity(), XMLYPlayActivity_.class);
        intent.putExtra("albumID", albumID);
        intent.putExtra("albumpicurl", albumPicUrl);
        intent.putExtra("lastListenID", lastListenID);
        getActivity().startActivity(intent);
      }
    });
    tagGird.setAdapter(tagAdapter);
    categoryGird.setAdapter(categoryAdapter);
    childTagGridView.setAdapter(childTagAdapter);
  }

  @Override public void onResume() {
    super.onResume();

  }

  @Override public void onStop() {
    super.onStop();
       }

  @Override public void onPause() {
    super.onPause();
  }

  private void initOldModeData() {
    child_list_ll.setVisibility(View.GONE);
    old_list_ll.setVisibility(View.VISIBLE);
    CommonRequest.getCategories(map, new IDataCallBack<CategoryList>() {
      @Override
      public void onSuccess(CategoryList o) {
        // processOldCategory filters the categories and then requests the tags of category 7.
        processOldCategory(o.getCategories());
        MyLogger.kLog().i(o);
      }

      @Override
      public void onError(int i, String s) {
        MyLogger.kLog().i("code=======================:" + i + ":" + s);
      }
    });
  }

  private void getOldXmlyTags(final long categoryID) {
    // Cleared first so tag_name and page left by an albums request are not sent with this tags
    // request.
    map.clear();
    map.put("category_id", categoryID + "");
    map.put("type", "0");
    CommonRequest.getTags(map, new IDataCallBack<TagList>() {
      @Override
      public void onSuccess(TagList tagList) {
        List<Tag> oldtagData = tagList.getTagList();
        // Only category 7's tags go through processOldTags, which drops two names; other
        // categories' tags reach the adapter unfiltered.
        if (categoryID == 7) {
          processOldTags(oldtagData);
        } else {
          tagAdapter.setTagData(oldtagData);
        }

      }

      @Override
      public void onError(int i, String s) {

      }
    });
  }

  private void processOldCategory(List<Category> mCategoryArrayList) {
    if (mCategoryArrayList == null) {
      return;
    }
    List<Category> mCategoryTempArrayList = new ArrayList<>();
    //过滤类表
    for (Category category : mCategoryArrayList) {
      // Keeps the categories with ids 16, 14, 12 and 7, in the order the reply lists them.
      if (category.getId() == 16 || category.getId() == 14 || category.getId() == 12 || category.getId() == 7) {
        mCategoryTempArrayList.add(category);
      }
    }
    categoryAdapter.setCategoryData(mCategoryTempArrayList);
    categoryAdapter.setItemSelected(0);
    getOldXmlyTags(7);
  }

  private void processOldTags(List<Tag> tagList) {
    if (tagList == null) {
      return;
    }
    List<Tag> tagTempArrayList = new ArrayList<>();
    for (Tag tag : tagList) {
      // Names are compared exactly; every other tag is kept in its order.
      if (tag.getTagName().equals("女人你最大") || tag.getTagName().equals("两性小情调")) {
        continue;
      }
      tagTempArrayList.add(tag);
    }
    tagAdapter.setTagData(tagTempArrayList);
  }

  private void initChildModeData() {
    // This reply is only logged; it feeds no view.
    CommonRequest.getCategories(new HashMap<String, String>(), new IDataCallBack<CategoryList>() {
      @Override
      public void onSuccess(CategoryList o) {
        for (int i = 0; i < o.getCategories().size(); i++) {
          MyLogger.kLog().i(o.getCategories().get(i).toString());
        }

      }

      @Override
      public void onError(int i, String s) {

      }
    });
    child_list_ll.setVisibility(View.VISIBLE);
    old_list_ll.setVisibility(View.GONE);
    map.clear();
    // Tags come from category 6, the same category that getAlbums asks albums from.
    map.put("category_id", "6");
    map.put("type", "0");
    CommonRequest.getTags(map, new IDataCallBack<TagList>() {
      @Override
      public void onSuccess(TagList tagList) {
        List<Tag> childTagData = tagList.getTagList();
        processChildCategory(childTagData);
      }

      @Override
      public void onError(int i, String s) {
        MyLogger.kLog().i("code=======================:" + i + ":" + s);
      }
    });
    // Albums are requested right away, not after the tags arrive, at the current page, which is 1
    // on first creation.
    getAlbums("新妈听听看", mCurrentPagerNum);
  }

  private void processChildCategory(List<Tag> tagList) {
    if (tagList == null) {
      return;
    }
    List<Tag> mCategoryTempArrayList = new ArrayList<>();
    int i = 0;
    for (Tag tag : tagList) {
      // Keeps the first nine tags in reply order; later ones are passed over.
      if (i < 9) { //这里去掉了多余的tag
        mCategoryTempArrayList.add(tag);
        i++;
      }
    }
    childTagAdapter.setTagData(mCategoryTempArrayList);
    childTagAdapter.setTagItemSelect(0);
  }

  /**
   * Appends one page of tagName's albums to the fragment's list and the adapter; every success and
   * error branch ends the list's load-more state.
   */
  private void getAlbums(String tagName, int currentpage) {
    MyLogger.kLog().i("getAlbumsTagName:" + tagName);
    map.put("category_id", "6");
    map.put("tag_name", tagName);
    map.put("page", currentpage + ""); //传出第几页的函数
    CommonRequest.getAlbums(map, new IDataCallBack<AlbumList>() {
      @Override
      public void onSuccess(AlbumList albumList) {
        List<Album> tAlbumList = albumList.getAlbums();
        MyLogger.kLog().i("tAlbumList:" + tAlbumList.size());
        // An empty page ends the load-more and steps the page back, so the counter does not grow.
        if (tAlbumList.size() == 0) {
          // For example, if load-more raised the page to 3 and that page comes back empty, it
          // drops to 2, so the next load-more asks for 3 again.
          if (mCurrentPagerNum > 1) {
            --mCurrentPagerNum;
          }
          listView.onLoadMoreComplete();
          return;
        }
        if (XiMaLaYaFragment.this.albumList != null) {
          XiMaLaYaFragment.this.albumList.addAll(tAlbumList);
        } else {
          // own copy, so appending here does not also append to the adapter's list
          XiMaLaYaFragment.this.albumList = new ArrayList<>(tAlbumList);
        }
        // setData keeps tAlbumList itself on the first page and appends later pages to it.
        listViewAdapter.setData(tAlbumList);
        listViewAdapter.notifyDataSetChanged();
        listView.onLoadMoreComplete();
      }

      @Override
      public void onError(int i, String s) {
        MyLogger.kLog().i("code=======================:" + i + ":" + s);
        // A failed page steps back the same way, so the next load-more retries that page number.
        if (mCurrentPagerNum > 1) {
          --mCurrentPagerNum;
        }
        listView.onLoadMoreComplete();
      }
    });
  }

  //拉动回调
  @Override
  public void onRefresh() {


    // Steps back one page without going below 1: from 3 it asks for page 2, and from 1 it asks for
    // page 1 again; the reply is appended like any other page.
    if (mCurrentPagerNum - 1 <= 0) {
      mCurrentPagerNum = 1;
    } else {
      --mCurrentPagerNum;
    }

    getAlbums(mCurrentAlbumName, mCurrentPagerNum);
  }

  @Override
  public void onLoadMore() {  //预加载页面

    // Raised before the request; getAlbums lowers it again when the page is empty or fails.
    ++mCurrentPagerNum;
    getAlbums(mCurrentAlbumName, mCurrentPagerNum);
  }


}
