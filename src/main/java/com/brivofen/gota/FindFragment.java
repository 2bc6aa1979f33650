/*
 * Lets the player search for armies or colonies by name and lists the matches. initUI, run from
 * onViewCreated, hides the empty-result panel, spinner and list, then attaches the Find button
 * handler. That handler rejects an empty term with a red blinking hint and a term under three
 * characters with a toast. Otherwise it calls the remote army API with the stored access token and
 * the term. The callback shows either the no-results panel or a list filled by populateListView;
 * on failure it hides the list and shows a toast.
 */
package com.brivofen.gota;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.gota.adapters.FindResultItemAdapter;
import com.brivofen.gota.callbacks.AnimationCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.utils.AnimationTool;
import com.brivofen.gota.vo.server.FindResult;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FindFragment extends Fragment {
    private EditText tvFind;
    private View pbLoading;
    private View flNoResults;
    private ListView resultsListView;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
        // The screen is reported from onCreate, so it is logged once per fragment instance rather
        // than each time the fragment resumes.
        AnalyticsManager.setCurrentScreen(getActivity(), mFirebaseAnalytics, AnalyticsManager.SCREEN.FIND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    private void initUI() {
        flNoResults = getView().findViewById(R.id.flNoResults);
        flNoResults.setVisibility(View.GONE);

        pbLoading = getView().findViewById(R.id.pbLoading);
        pbLoading.setVisibility(View.GONE);

        tvFind = (EditText) getView().findViewById(R.id.tvFind);

        resultsListView = (ListView) getView().findViewById(R.id.resultsListView);
        resultsListView.setVisibility(View.GONE);

        ((Button) getView().findViewById(R.id.btnFind)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // matches("") is true only for the empty string. A term made only of spaces passes
                // this check and is then judged by its length below.
                if (tvFind.getText().toString().matches("")) {
                    tvFind.setHintTextColor(Color.RED);
                    // The hint turns red for the blink, and the end callback restores the main
                    // white color.
                    AnimationTool.blink(tvFind, 300, 2, new AnimationCallBack() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tvFind.setHintTextColor(getActivity().getColor(R.color.color_main_white));
                        }
                    });
                    return;
                }

                // The length is the raw character count. For example, "ab" gives 2 and shows the
                // toast, while "abc" gives 3 and sends a request.
                if (tvFind.getText().toString().toCharArray().length < 3) {
                    Toast.makeText(getActivity(), " Search term is too short. Use at least 3 characters.", Toast.LENGTH_LONG).show();
                } else {
                    pbLoading.setVisibility(View.VISIBLE);

                    // The term is sent exactly as typed. Each press while a search is running
                    // starts another request.
                    RemoteService.getInstance().getArmyServiceApi().findArmyOrColony(ArmyManager.army.getAccessToken(), tvFind.getText().toString(), new Callback<List<FindResult>>() {

                        @Override
                        public void success(List<FindResult> findResults, Response response) {
                            pbLoading.setVisibility(View.GONE);
                            // Only an empty result shows the no-results panel; the list is hidden
                            // so stale matches from an earlier search disappear.
                            if (findResults.size() == 0) {
                                flNoResults.setVisibility(View.VISIBLE);
                                resultsListView.setVisibility(View.GONE);
                            } else {
                                populateListView(findResults);
                            }

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // On failure the no-results panel is left as it was, and only the list
                            // and spinner are hidden.
                            resultsListView.setVisibility(View.GONE);
                            pbLoading.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Error getting results... Please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }
            }
        });
    }

    private void populateListView(List<FindResult> findResults) {
        // The panel is hidden here because a previous empty search may have left it visible. A new
        // adapter is built for each result set.
        flNoResults.setVisibility(View.GONE);
        resultsListView.setVisibility(View.VISIBLE);
        FindResultItemAdapter resultItemsAdapter = new FindResultItemAdapter(getActivity(), findResults);
        resultsListView.setAdapter(resultItemsAdapter);
        resultItemsAdapter.notifyDataSetChanged();
    }
}
