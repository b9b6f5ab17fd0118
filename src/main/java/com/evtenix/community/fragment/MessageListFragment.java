/*
 * Shows one tab of the user's messages as a paged list with pull-to-refresh and loading of more
 * items when the list is scrolled to its end. The tab's position from the arguments sets the
 * message type sent to the server, and it sets which tab shows the loading indicator and the login
 * or token dialogs. fetchMessages sends each request, and handleResult either replaces the list
 * (first page or reload) or appends to it (next page). The shared page, loadingMore and hasMore
 * fields decide which of the two happens and whether another page may be asked for. A
 * CallDurationEvent from the event bus reloads some or all tabs, and an empty first page is
 * reported to the host through ResultCallback.
 */
package com.evtenix.community.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.activity.MessageListActivity;
import com.evtenix.community.adapter.MessageRecyclerAdapter;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseFragment;
import com.evtenix.community.base.ResultCallback;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.MessageBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.CallDurationEvent;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.LogUtils;
import com.evtenix.community.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Tab index from the arguments. It is passed to fetchMessages as the type, it limits the
     * loading indicator and the dialogs to tab 0, and clear events are matched against it.
     */
    private int position;
    /**
     * True while a next-page request is out, so handleResult appends instead of replacing. It is
     * cleared when its response or error arrives, or by reload.
     */
    private boolean loadingMore;
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    @BindView(R.id.message_recycler)
    RecyclerView mMessageRecycler;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Set only when a first page replaces the list; appended pages go straight to the adapter.
     */
    private List<MessageBean> messages;
    private MessageRecyclerAdapter adapter;
    Unbinder binder;
    private View rootView;
    /**
     * Set in onAttach only when the host is MessageListActivity. Otherwise it stays null, and
     * handleResult then skips the empty-list report.
     */
    private ResultCallback callback;
    /**
     * Starts at 1. Raised before each next-page request, lowered again when that page fails, and
     * set back to 1 by reload.
     */
    private int page =1;
    /**
     * Whether the scroll listener may ask for another page. It is recomputed from the size of each
     * non-empty page, and fewer than 20 items marks the last page.
     */
    private boolean hasMore =true;
    /**
     * Read in initData; every later fetch, including reloads and next pages, uses its sys user id.
     */
    private User user;

    /**
     * Only position is read back, in onCreate; title is stored in the arguments but not read in
     * this class.
     */
    public static MessageListFragment newInstance(String title, int position) {
        MessageListFragment listFragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString("title",title);
        args.putInt("position",position);
        listFragment.setArguments(args);
        return listFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast relies on MessageListActivity implementing ResultCallback; any other host
        // leaves callback null.
        if (context instanceof MessageListActivity){
            callback= (ResultCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position=getArguments().getInt("position");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_list_fl, container, false);
        // The binder is kept so onDestroyView can unbind it.
        binder= ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.plus_colors));
        mMessageRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMessageRecycler.setLayoutManager(layoutManager);
        // The adapter is made once per view; later results reach it through setMessages or
        // addMessages rather than through a new adapter.
        adapter = new MessageRecyclerAdapter(messages);
        mMessageRecycler.setAdapter(adapter);
        //设置滑到尾部自动加载更多
        mMessageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager llm = recyclerView.getLayoutManager();
                // The cast assumes the LinearLayoutManager set above.
                int lastVisibleItem = ((LinearLayoutManager) llm).findLastVisibleItemPosition();
                int childCount = llm.getChildCount();
                int itemCount = llm.getItemCount();
                // No next page is asked for while a refresh or another next page is running, so
                // this path never has two page requests out at once.
                if (!mRefreshLayout.isRefreshing() && !loadingMore) {
                    // With 4 or fewer children laid out, no next page is requested.
                    if (childCount > 4) {
                        // Fires once scrolling stops with the final item visible: with 20 items,
                        // lastVisibleItem 19 >= 19 triggers, while 18 does not.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= itemCount - 1) {
                            if (hasMore) {
                                // loadingMore is set and page is raised before the request, so
                                // handleResult appends and nextPageFailed can lower page again;
                                // for example, page 1 becomes 2.
                                loadingMore = true;
                                page++;
                                fetchMessages(user.getSysUserId(), page,position);
                            } else {
                                // hasMore was cleared by a short page, so no request is made and a
                                // no-more-data toast shows instead.
                                ToastUtils.showToast(getActivity(), "没有更多数据了！");
                            }
                        }
                    }

                }
            }
        });
        // Subscribed before the first fetch; this subscription ends with the view in
        // onDestroyView.
        subscribeClearEvents();
        initData();
    }

    private void initData() {
        user = UserPreferences.getInstance().getUser();
        // Only tab 0 shows the loading indicator, but every tab calls hideLoading when its request
        // completes or fails.
        if (position==0){
            showLoading();
        }
        // Uses the current page field, which is 1 unless a next page has raised it.
        fetchMessages(user.getSysUserId(), page,position);
    }

    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        reload();
    }

    /**
     * 重新加载
     */
    public void reload(){
        // hasMore is not reset here; the next non-empty result recomputes it. A next page still
        // out is dropped when it arrives, as loadingMore is cleared.
        page = 1;
        loadingMore = false;
        fetchMessages(user.getSysUserId(), page,position);
    }

    /**
     * 监听消息清空事件，按事件类型刷新当前页面
     */
    private void subscribeClearEvents() {
        // Events are handled on the main thread, the same thread as the scroll listener and
        // handleResult, which share page and loadingMore with reload.
        Disposable clearEvents = EventBus.getInstance().toObservable(CallDurationEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CallDurationEvent>() {
                    @Override
                    public void accept(CallDurationEvent callDurationEvent) throws Exception {
                        onClearEvent(callDurationEvent);
                    }

                    public void onClearEvent(CallDurationEvent event){
                        // The seconds value selects which tabs reload: 0 reloads every tab, 1
                        // reloads all but position 2, and 2 reloads all but position 1. Any other
                        // value does nothing.
                        switch (event.getSeconds()) {
                            case 0:
                                LogUtils.logInfo("MessageTab","清空的MessageTab = "+position);
                                reload();
                                break;
                            case 1:
                                if (position!=2){
                                    LogUtils.logInfo("MessageTab","清空的MessageTab = "+position);
                                    reload();}
                                break;
                            case 2:
                                if (position!=1){
                                    LogUtils.logInfo("MessageTab","清空的MessageTab = "+position);
                                    reload();}
                                break;
                        }
                    }
                });
        disposables.add(clearEvents);
    }

    /**
     * A next page that did not load: the next scroll asks for it again.
     */
    private void nextPageFailed() {
        // Only a request that raised page is undone. For example, page goes from 2 to 3 for a next
        // page, and a failure sets it back to 2. A failed first page or reload leaves page at 1,
        // because loadingMore is false then.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
    }

    private void fetchMessages(String userId, int page, int type) {
        // The community id of the current house is read on each request, so a house change applies
        // to the next fetch.
        String communityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId();
        // Tab 0 sends "-1" as the type, and other tabs send their own position; for example,
        // position 2 sends "2".
        String messageType = type == 0 ? "-1" : String.valueOf(type);
        RetrofitClient.getInstance()
                .getApiService()
                .getMessages(userId, String.valueOf(page), String.valueOf(20),messageType,communityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseHttpResult<ArrayList<MessageBean>>>() {
                    private Disposable disposable;
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onError and onComplete can dispose this request themselves.
                        disposable = d;
                        // Also disposed with the view, so no result reaches unbound views.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseHttpResult<ArrayList<MessageBean>> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, including one on a first page or reload, ends the refresh and
                        // hides loading; only a next page also gets its page number back.
                        nextPageFailed();
                        mRefreshLayout.setRefreshing(false);
                        disposable.dispose();
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        // When the host is gone or finishing, hideLoading and the dispose are
                        // skipped.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        disposable.dispose();
                        hideLoading();
                    }

                    public void handleResult(BaseHttpResult<ArrayList<MessageBean>> result) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // A next page that a reload overtook is dropped (page here is the one
                        // this request asked for).
                        if (page > 1 && !loadingMore) {
                            return;
                        }
                        // The spinner stops for every answer that got past the checks above,
                        // whatever its code.
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        int code = result.getRetCode();
                        // Any non-zero code undoes a next page's raise of page.
                        if (code != 0) {
                            nextPageFailed();
                        }
                        if (code == 0) {
                            ArrayList<MessageBean> data = result.getData();
                            if (data!= null && data.size()!=0) {
                                // For example, 20 items keep hasMore true, while 13 items mark the
                                // last page, so the next scroll to the end only shows a toast.
                                if (data.size()<20){
                                    hasMore=false;
                                }else {
                                    hasMore=true;
                                }
                                if (loadingMore) {
                                    loadingMore = false;
                                    adapter.addMessages(data);
                                } else {
                                    // A first page or reload replaces the list and swaps the empty
                                    // view for the list.
                                    messages=data;
                                    adapter.setMessages(data);
                                    mEmptyView.setVisibility(View.GONE);
                                    mMessageRecycler.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // An empty next page keeps the current list and only clears
                                // loadingMore; page stays at the number requested and hasMore is
                                // unchanged.
                                if (loadingMore) {
                                    loadingMore = false;
                                    ToastUtils.showToast(getActivity(),"没有更多数据了！");
                                } else {
                                    // An empty first page shows the empty view and reports this
                                    // tab's position to the host.
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mMessageRecycler.setVisibility(View.GONE);
                                    if (callback!=null) {
                                        callback.onResult(position);
                                    }
                                }
                            }
                        }else if (code == -1) {
                            // Codes -1 and -2 open a dialog only on tab 0; other tabs that get the
                            // same code show nothing.
                            if (position==0) {
                                showTokenDialog(result.getMsg());
                            }
                        } else if (code == -2) {
                            if (position==0) {
                                showLoginDialog(result.getMsg());
                            }
                        } else {
                            // Any other non-zero code shows the server's message as a toast.
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. A new binder is made in every onCreateView, so each one is
        // unbound once. Pending requests and the clear-event subscription end with the view;
        // onViewCreated makes them again.
        disposables.clear();
        binder.unbind();
    }
}
