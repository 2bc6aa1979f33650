/*
 * Fetches global news from the remote news service, sorts it newest first and lists it as the
 * Global News tab of the war log. A loader spins while the asynchronous request runs. On success
 * the list fills the ViewFlipper's first child, while an empty result or a failed request switches
 * to its second child.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.NewsItemsAdapter;
import com.brivofen.gota.callbacks.NewsClickCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.vo.server.News;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class WarlogGlobalNewsFragment extends Fragment {

    private ListView newsListView;
    private ViewFlipper viewFlipper;
    private NewsItemsAdapter newsItemsAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    public WarlogGlobalNewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_warlog_global_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    private void initUI() {
        final MKLoader pbLoading = (MKLoader) getView().findViewById(R.id.pbLoading);
        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        viewFlipper.setDisplayedChild(0);

        // Shown before the request starts and hidden only once a successful response arrives.
        pbLoading.setVisibility(View.VISIBLE);
        // The Retrofit callback returns after this method has finished, so anything it touches
        // must still exist when the response comes back.
        RemoteService.getInstance().getNewsServiceApi().getNews("ADMIN", new Callback<List<News>>() {
            @Override
            public void success(List<News> news, Response response) {
                // The view is gone if the page or activity was destroyed before the response
                // arrived; without this check the findViewById call below would throw.
                if (getView() == null) return;
                pbLoading.setVisibility(View.GONE);

                if (news.size() > 0) {
                    newsListView = (ListView) getView().findViewById(R.id.warLogListView);

                    // newest first
                    Collections.sort(news, new Comparator<News>() {
                        @Override
                        public int compare(News n1, News n2) {
                            // Later times sort first, so times 200, 100 and 300 come out as 300,
                            // 200, 100. Equal times keep their received order because
                            // Collections.sort is stable.
                            if (n1.getTime() > n2.getTime()) {
                                return -1;
                            } else if (n1.getTime() < n2.getTime()) {
                                return 1;
                            } else return 0;
                        }
                    });

                    newsItemsAdapter = new NewsItemsAdapter(getActivity(), news, new NewsClickCallBack() {
                        @Override
                        public void click(int position, View view) {
                            News n = news.get(position);
                        }
                    });

                    newsListView.setAdapter(newsItemsAdapter);
                    newsItemsAdapter.notifyDataSetChanged();
                } else {
                    pbLoading.setVisibility(View.GONE);
                    // An empty response shows the empty-state child in place of the list.
                    viewFlipper.setDisplayedChild(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request falls back to the same empty-state child as an empty response.
                viewFlipper.setDisplayedChild(1);
            }
        });
    }
}
