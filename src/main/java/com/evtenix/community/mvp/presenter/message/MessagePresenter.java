/*
 * Implements MessageSender by fetching one page of messages for a user, community and type, and
 * passing the message list to a MessageView. The request runs on the IO scheduler and reports on
 * the main thread. The observer stores its subscription from onSubscribe and disposes it when the
 * stream completes or fails, and errors also go to the view's showError with a fixed message. The
 * presenter keeps no reference to the subscription, so a request can't be cancelled from outside.
 */
package com.evtenix.community.mvp.presenter.message;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.MessageBean;
import com.evtenix.community.view.MessageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MessagePresenter implements MessageSender {

    private MessageView view;

    public MessagePresenter(MessageView view) {
        this.view = view;
    }

    @Override
    public void send(String sysUserId, String communityId, String page, String pageSize, String type) {
        // The API takes sysUserId, page, pageSize, type, then communityId, so communityId moves
        // from second to last. String.valueOf leaves these strings unchanged, but a null page or
        // pageSize is sent as the text "null".
        RetrofitClient.getInstance().getApiService().getMessages(sysUserId, String.valueOf(page), String.valueOf(pageSize)
                , type, communityId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    private Disposable disposable;

                    @Override
                    public void onNext(Object o) {
                        // The cast checks only BaseHttpResult at runtime, not its list element
                        // type.
                        handleResult((BaseHttpResult) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    public void handleResult(BaseHttpResult<ArrayList<MessageBean>> result) {
                        view.showMessages(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Set by onSubscribe, which the Observer contract calls first.
                        disposable.dispose();
                        view.showError("网络连接异常", e);
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }
                });
    }
}
