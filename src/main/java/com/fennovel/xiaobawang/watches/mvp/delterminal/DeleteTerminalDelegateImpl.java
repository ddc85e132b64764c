/*
 * Runs the terminal-deletion flow for one activity, sending socket requests through a
 * NetworkModel. setTerminals stores the terminal list and, for each terminal whose isowner is 1,
 * prefetches its watcher list into watcherMap under the terminal id. doDelete reads that map to
 * decide whether an owner must first choose a new owner in a list dialog or can go straight to the
 * delete confirmation. A transfer goes through changeOwner, and on success it leads into delete; a
 * finished deletion is announced by posting a StringMessage on the EventBus. Every request
 * callback shares the activity's progress indicator, and onStop is forwarded to the model.
 */
package com.fennovel.xiaobawang.watches.mvp.delterminal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.ChangeTerminalOwnerParams;
import com.fennovel.xiaobawang.watches.network.socket.request.DeleteTerminalParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryWatcherListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.DeleteTerminalResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryWatcherListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MyCommitDialog;

import common.utils.ContactUtil;
import common.utils.DensityUtil;
import common.utils.PlatformUtil;
import common.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DeleteTerminalDelegateImpl implements DeleteTerminalDelegate {

    NetworkModel networkModel;
    List<TerminallistResult.Terminal> terminals;
    BaseActivity context;
    /**
     * Watcher lists per terminal id, filled asynchronously by getWatchers. A terminal with no
     * entry here has either not answered yet or failed.
     */
    SimpleArrayMap<String, List<QueryWatcherListResult.Data>> watcherMap;

    public DeleteTerminalDelegateImpl(BaseActivity context) {
        this.networkModel = new NetworkModel();
        this.context = context;
    }

    /**
     * Must run before getAllWatchers or doDelete, because both read the terminals list and the map
     * built from it.
     */
    @Override
    public void setTerminals(List<TerminallistResult.Terminal> terminals) {
        this.terminals = terminals;
        getAllWatchers();
    }

    @Override
    public void onStop() {
        networkModel.onStop();
    }

    @Override
    public void getAllWatchers() {
        // Starting from an empty map means doDelete finds no watcher list for a terminal until
        // that terminal's new query answers.
        watcherMap = new SimpleArrayMap<>();
        // Only terminals the user owns are queried, because doDelete reads the map only when
        // isowner is 1. Each id becomes its own independent request.
        Observable
                .from(terminals)
                .filter(new Func1<TerminallistResult.Terminal, Boolean>() {
                    @Override
                    public Boolean call(TerminallistResult.Terminal terminal) {
                        return terminal.isowner == 1;
                    }
                })
                .map(new Func1<TerminallistResult.Terminal, String>() {
                    @Override
                    public String call(TerminallistResult.Terminal terminal) {
                        return terminal.terminalid;
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String terminalid) {
                        getWatchers(terminalid);
                    }
                });
    }

    /**
     * Sends one query per call. Answers may arrive in any order, and each one overwrites any list
     * already stored for that id.
     */
    @Override
    public void getWatchers(final String terminalid) {
        String token = new AppDefault().getUserkey();
        SocketRequest socketRequest = new SocketRequest(new QueryWatcherListParams(token, terminalid), new NetworkListener<QueryWatcherListResult>() {
            @Override
            public void onSuccess(QueryWatcherListResult queryWatcherListResult) {
                if (queryWatcherListResult.code == 0) {
                    // Covers calls that arrive here before getAllWatchers has created the map.
                    if (watcherMap == null) {
                        watcherMap = new SimpleArrayMap<>();
                    }
                    watcherMap.put(terminalid, queryWatcherListResult.result);
                }
            }

            // Failures are dropped with no message. The missing entry then makes doDelete show a
            // retry toast and query again.
            @Override
            public void onError(VolleyError volleyError) {

            }
        });
        // The request runs through the shared networkModel, the same object that onStop forwards
        // to.
        networkModel.loadDataFromServer(socketRequest);
    }

    @Override
    public void doDelete(TerminallistResult.Terminal terminal, String terminalName, String imei) {

        // Only owners need the watcher check. Non-owners, and owners with at most one watcher (for
        // example size 1, just the owner), get the plain delete confirmation.
        if (terminal.isowner == 1) {

            List<QueryWatcherListResult.Data> watcherList = watcherMap.get(terminal.terminalid);

            if (watcherList != null) {
                // With two or more watchers there is someone other than the owner who can take
                // over, so the user must pick a new owner before deleting.
                if (watcherList.size() > 1) {
                    //关注者数目大于1
                    //则要求转让超级权限
                    //选择用户对话框

                    showListDialog(watcherList, terminal.terminalid, imei);
                } else {
                    showDeleteTerminalDialog(terminalName, terminal.terminalid);
                }
            }else{
                //加载失败
                PromptUtil.toast(context,context.getString(R.string.try_again_later));
                // Queries the list again so that a later tap on delete can succeed once the answer
                // arrives.
                getWatchers(terminal.terminalid);
            }

        } else {
            showDeleteTerminalDialog(terminalName, terminal.terminalid);
        }
    }

    /**
     * Shows a confirm dialog whose message is the confirm string followed by the terminal name and
     * a question mark. Only commit sends the request; cancel does nothing.
     */
    private void showDeleteTerminalDialog(String terminalName, final String terminalid) {
        MyCommitDialog commitDialog = new MyCommitDialog(context, context.getString(R.string.delete_watch), context.getString(R.string.confirm_delete_watch) + terminalName + "?", new CommitDialogCallBack() {
            @Override
            public void onCommit() {

                // The progress indicator is hidden in the error branch, on a non-zero code and
                // when ownerstatus 2 asks for a transfer first.
                context.showProgress();

                delete(terminalid);
            }

            @Override
            public void onCancel() {

            }
        });
        commitDialog.show();
    }

    /**
     * Sends the delete request with the stored user id and key. Every caller shows the progress
     * indicator before this runs.
     */
    private void delete(String terminalid) {

        AppDefault ad = new AppDefault();
        String userid = ad.getUserid();
        String token = ad.getUserkey();
        SocketRequest socketRequest = new SocketRequest(new DeleteTerminalParams(token, userid, terminalid), new NetworkListener<DeleteTerminalResult>() {
            @Override
            public void onError(VolleyError volleyError) {
                context.hideProgress();
                PromptUtil.toast(context, R.string.app_no_connection);
            }

            @Override
            public void onSuccess(DeleteTerminalResult deleteTerminalResult) {
                if (deleteTerminalResult.code == 0) {
                    // ownerstatus 2 means the server has not deleted the terminal because
                    // ownership must be transferred first. Watchers are reloaded so the next
                    // doDelete can offer the transfer list.
                    if (deleteTerminalResult.ownerstatus == 2) {
                        //转让
                        context.hideProgress();
                        PromptUtil.toast(context, context.getString(R.string.transfer_admin_before));
                        getAllWatchers();
                    } else {
                        // On this path the progress indicator is left showing, and the outcome is
                        // broadcast as StringMessage "1" to EventBus subscribers.
                        EventBus.getDefault().post(new StringMessage("1"));
                    }
                } else {
                    context.hideProgress();
                }
            }
        });
        networkModel.loadDataFromServer(socketRequest);
    }

    /**
     * Position, within the watcher list last passed to showListDialog, of the entry whose isowner
     * is 1. showListDialog sets it, and the item click handler reads it to map a visible row back
     * to that list.
     */
    private int ownerIndex;

    /**
     * 创建选择转让用户对话框
     */
    private void showListDialog(List<QueryWatcherListResult.Data> watcherList, final String terminalid, final String imei) {

        // Labels leave out the owner, so when watcherList contains an owner this list has one
        // entry fewer than watcherList.
        List<String> watchers = new ArrayList<>();

        for (int i = 0; i < watcherList.size(); i++) {
            QueryWatcherListResult.Data watcher = watcherList.get(i);
            if (watcher.isowner != 1) {
                // The label is the contact name stored for that phone number when one is found;
                // otherwise it is the raw phone number.
                String watcherphone = ContactUtil.getContactName(context, watcher.phone.phonenumber);
                if (TextUtils.isEmpty(watcherphone)) {
                    watcherphone = watcher.phone.phonenumber;
                }
                watchers.add(watcherphone);
            } else {
                ownerIndex = i;
            }
        }

        final Dialog dialog = new Dialog(context, R.style.list_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        dialog.setContentView(view);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog is the window width minus 30dp. The transparent window background lets the
        // layout's own background show.
        layoutParams.width = PlatformUtil.windowWidth(context) - DensityUtil.dip2px(context, 30);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ListView listView = (ListView) view.findViewById(R.id.dialog_listview);
        listView.setAdapter(new MyUserListAdapter(watchers, context));

        //点击选中对应用户
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dialog.dismiss();

                // Example: watcherList [A, owner, B] gives ownerIndex 1 and rows [A, B]. Tapping
                // row 1 (B) becomes index 2, while row 0 stays 0 (A).
                if (position >= ownerIndex) {
                    //跳过列表中未显示的管理员
                    position += 1;
                }

                // The chosen watcher's username, phone number, careuserid and careuserkey are
                // passed to changeOwner as the new owner's details.
                changeOwner(watcherList.get(position).username,
                        terminalid,
                        imei,
                        watcherList.get(position).phone.phonenumber,
                        watcherList.get(position).careuserid,
                        watcherList.get(position).careuserkey
                );
            }
        });

        // Closing with the dismiss button chooses nobody, and the terminal is neither transferred
        // nor deleted.
        view.findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ((TextView) view.findViewById(R.id.dialog_title)).setText(context.getString(R.string.transfer_admin));

        dialog.show();
    }

    /**
     * Confirms the transfer, showing the target's phone number. It then sends
     * ChangeTerminalOwnerParams built from the current user's key and id plus the target's name,
     * id and key.
     */
    private void changeOwner(final String username, final String terminalid, final String imei, final String phonenumber, final String useridw, final String userkeyw) {

        MyCommitDialog commitDialog = new MyCommitDialog(context, context.getString(R.string.transfer_admin), context.getString(R.string.confirm_transfer_admin) + phonenumber + " ?", new CommitDialogCallBack() {
            @Override
            public void onCommit() {
                context.showProgress();
                AppDefault ad = new AppDefault();
                ChangeTerminalOwnerParams cop = new ChangeTerminalOwnerParams(ad.getUserkey(), ad.getUserid(), terminalid, imei, username, useridw, userkeyw);
                SocketRequest request = new SocketRequest(cop, new NetworkListener<BasicResult>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        context.hideProgress();
                        PromptUtil.toast(context, R.string.app_no_connection);
                    }

                    @Override
                    public void onSuccess(BasicResult basicResult) {
                        // A successful transfer leads straight into delete, so the progress
                        // indicator stays on across both requests. A non-zero code hides it with
                        // no message.
                        if (basicResult.code == 0) {
                            //转让成功后删除
                            delete(terminalid);
                        } else {
                            context.hideProgress();
                        }
                    }
                });
                networkModel.loadDataFromServer(request);
            }

            @Override
            public void onCancel() {

            }
        });
        commitDialog.show();
    }

    /**
     * Shows one label per row. It reuses row views by keeping the TextView in the view's tag, and
     * getItemId returns 0 for every row.
     */
    static class MyUserListAdapter extends BaseAdapter {
        private List<String> list;
        private Context context;

        public MyUserListAdapter(List<String> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            TextView textView;
            if (view == null) {
                view = View.inflate(context, R.layout.change_owner_list_item, null);
                textView = (TextView) view.findViewById(R.id.dialog_listview_textview);
                view.setTag(textView);
            } else {
                textView = (TextView) view.getTag();
            }

            textView.setText(list.get(i));
            return view;
        }
    }
}
