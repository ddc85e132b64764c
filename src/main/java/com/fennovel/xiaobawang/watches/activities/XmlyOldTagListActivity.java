/*
 * Shows the albums of one tag within a category, page by page, in a list that can load more pages.
 * setupView reads the tag name, image URL and category id from the intent, shows the header and
 * requests page 1. Tapping an album opens XMLYPlayActivity_ with the extras that activity reads.
 * mCurrentPagerNum moves forward before each load-more and back again when a request fails.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.mvp.seetheworld.XMLYAdapter;
import com.fennovel.xiaobawang.watches.view.PullRefreshListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import common.utils.MyLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xmly_old_tag)
public class XmlyOldTagListActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener {

    @ViewById(R.id.tag_image_sdv)
    SimpleDraweeView tag_image_sdv;
    @ViewById(R.id.title_tv)
    TextView name_tv;
    @ViewById(R.id.tag_list)
    PullRefreshListView tag_list;
    @ViewById(R.id.title_bar_title_tv)
    TextView title_bar_title_tv;

    /**管理一个adapter*/
    private XMLYAdapter albumListAdapter;
    /**
     * One map is reused for every request, and each call overwrites its three keys.
     */
    Map<String, String> map;
    private String tagImgUrl;
    private String tagName;
    private long categoryID;/**分类id*/

    /**加载更多 下拉刷新页码*/
    private int mCurrentPagerNum = 1;

    @AfterViews
    void setupView(){
        Intent intent = getIntent();
        tagName = intent.getStringExtra("tagName");
        tagImgUrl = intent.getStringExtra("tagImgUrl");
        // Defaults to category 7 when the intent carries no categoryID extra.
        categoryID = intent.getLongExtra("categoryID", 7);
        map = new HashMap<>();
        initView();
        initTitle();
    }

    private void initTitle(){
        title_bar_title_tv.setText("听一听");
    }

    private void initView(){
        name_tv.setText(tagName);
        Uri uri = Uri.parse(tagImgUrl);
        tag_image_sdv.setImageURI(uri);
        albumListAdapter = new XMLYAdapter(this);
        tag_list.setAdapter(albumListAdapter);
        tag_list.setPullRefreshListener(this);
        tag_list.setCanLoadMore(true);
        // Pull-to-refresh is turned off, so only reaching the end of the list asks for another
        // page.
        tag_list.setCanRefresh(false);
        albumListAdapter.setOnItemClickListener(new XMLYAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String albumID, String imgUrl, long lastListenID) {
                Intent intent = new Intent(XmlyOldTagListActivity.this, XMLYPlayActivity_.class);
                // These extra keys must match the names XMLYPlayActivity reads in setupView.
                intent.putExtra("albumID", albumID);
                intent.putExtra("albumpicurl", imgUrl);
                intent.putExtra("lastListenID", lastListenID);
                startActivity(intent);
            }
        });
        getAlbumFromNet(1);
    }

    @Click(R.id.title_bar_left_iv)
    void finishTheActivity(){
        finish();
    }

    private void getAlbumFromNet(final int pageNum){
        map.put("category_id", categoryID + "");
        map.put("tag_name", tagName);
        map.put("page", "" + pageNum);
        CommonRequest.getAlbums(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                List<Album> albums = albumList.getAlbums();
                // Each page's albums go straight to the adapter, which decides whether they
                // replace or extend what is shown.
                albumListAdapter.setData(albums);
                tag_list.onLoadMoreComplete();
            }

            @Override
            public void onError(int i, String s) {
                MyLogger.kLog().i(i + ":" + s);
                // Steps back only for the latest page request beyond page 1. For example, a failed
                // page 3 load returns the counter to 2.
                if (pageNum > 1 && pageNum == mCurrentPagerNum) {
                    mCurrentPagerNum = pageNum - 1;
                }
                tag_list.onLoadMoreComplete();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Moves one page back, but never below page 1.
        if (mCurrentPagerNum - 1 <= 0) {
            mCurrentPagerNum = 1;
        } else {
            mCurrentPagerNum--;
        }
        getAlbumFromNet(mCurrentPagerNum);
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request; a failed request steps it back.
        mCurrentPagerNum++;
        getAlbumFromNet(mCurrentPagerNum);
    }
}
