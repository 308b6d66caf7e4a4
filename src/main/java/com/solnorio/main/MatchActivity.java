/*
 * Runs a five-round vote between two sides, with one row of three images per round: two tappable
 * choices and a middle image that only shows state. onCreate binds the images and then asks the
 * server which rounds this user has already voted on, greying and disabling those rows and storing
 * the session id the vote requests need. Tapping a choice opens a confirmation dialog. Confirming
 * greys and locks the row at once and posts the vote; a network failure restores the row through
 * enableRound. The enabled state of each row's images is the only record of progress that onClick
 * checks, so the server reply, the dialogs and enableRound must keep both choice images of a row
 * in the same state.
 */
package com.solnorio.main;

import com.solnorio.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solnorio.utils.SharedPrefer;
import com.solrador.solnorio.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赛事界面
 */
public class MatchActivity extends Activity implements View.OnClickListener{

    /**
     * One field per round and side, numbered 1 to 5; the same index in all three groups forms one
     * round's row.
     */
    private ImageView match_iv_china_1, match_iv_china_2, match_iv_china_3, match_iv_china_4, match_iv_china_5;
    private ImageView match_iv_korea_1, match_iv_korea_2, match_iv_korea_3, match_iv_korea_4, match_iv_korea_5;
    private ImageView match_iv_pk_1, match_iv_pk_2, match_iv_pk_3, match_iv_pk_4, match_iv_pk_5;
    /**
     * Round numbers the server reports as already voted, rebuilt on each successful preload; only
     * its size and values are read afterwards.
     */
    private List<Integer> lunList = new ArrayList<Integer>();
    /**
     * Session id taken from the preload reply and sent with every vote; it stays null until that
     * reply succeeds.
     */
    private String mChangId;
    /**
     * Views are bound before the preload starts because its callback writes to the image fields
     * and would hit null fields if it ran first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        initMatchView();
        getMatchListFromServer();
    }

    /**
     * Only the choice images of each round get this activity as click listener; the middle images
     * are never clickable and only change background.
     */
    private void initMatchView() {
        match_iv_china_1 = (ImageView) findViewById(R.id.match_iv_china_1);
        match_iv_china_2 = (ImageView) findViewById(R.id.match_iv_china_2);
        match_iv_china_3 = (ImageView) findViewById(R.id.match_iv_china_3);
        match_iv_china_4 = (ImageView) findViewById(R.id.match_iv_china_4);
        match_iv_china_5 = (ImageView) findViewById(R.id.match_iv_china_5);
        match_iv_korea_1 = (ImageView) findViewById(R.id.match_iv_korea_1);
        match_iv_korea_2 = (ImageView) findViewById(R.id.match_iv_korea_2);
        match_iv_korea_3 = (ImageView) findViewById(R.id.match_iv_korea_3);
        match_iv_korea_4 = (ImageView) findViewById(R.id.match_iv_korea_4);
        match_iv_korea_5 = (ImageView) findViewById(R.id.match_iv_korea_5);
        match_iv_pk_1 = (ImageView) findViewById(R.id.match_iv_pk_1);
        match_iv_pk_2 = (ImageView) findViewById(R.id.match_iv_pk_2);
        match_iv_pk_3 = (ImageView) findViewById(R.id.match_iv_pk_3);
        match_iv_pk_4 = (ImageView) findViewById(R.id.match_iv_pk_4);
        match_iv_pk_5 = (ImageView) findViewById(R.id.match_iv_pk_5);

        match_iv_china_1.setOnClickListener(this);
        match_iv_china_2.setOnClickListener(this);
        match_iv_china_3.setOnClickListener(this);
        match_iv_china_4.setOnClickListener(this);
        match_iv_china_5.setOnClickListener(this);
        match_iv_korea_1.setOnClickListener(this);
        match_iv_korea_2.setOnClickListener(this);
        match_iv_korea_3.setOnClickListener(this);
        match_iv_korea_4.setOnClickListener(this);
        match_iv_korea_5.setOnClickListener(this);
    }

    /**
     * Round 1 opens its dialog without a check; rounds 2 to 5 open only when the same side's image
     * of the previous round is disabled, otherwise a toast asks the user to finish the previous
     * round first.
     */
    @Override
    public void onClick(View v) {

        // a round can only be voted on once the previous round is done (disabled)
        switch (v.getId()) {
            case R.id.match_iv_china_1:
                Log.e("", "click 1 china");
                popUpChinaDialog(1);
                break;
            case R.id.match_iv_korea_1:
                popUpKoreaDialog(1);
                break;
            case R.id.match_iv_china_2:
                // Example: tapping round 3 on this side while round 2 is still enabled shows the
                // toast; once round 2 is voted (from the preload or a confirmed dialog), its image
                // is disabled and the tap opens the dialog for round 3.
                if (match_iv_china_1.isEnabled() == false) {
                    Log.e("", "click 2 china");
                    popUpChinaDialog(2);
                } else {
                    Toast.makeText(this, "亲，还不能进行本轮投票，请先完成上一轮", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.match_iv_korea_2:
                if (match_iv_korea_1.isEnabled() == false) {
                    Log.e("", "click 2 korea");
                    popUpKoreaDialog(2);
                } else {
                    Toast.makeText(this, "亲，还不能进行本轮投票，请先完成上一轮", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.match_iv_china_3:
                if (match_iv_china_2.isEnabled() == false) {
                    Log.e("", "click 3 china");
                    popUpChinaDialog(3);
                } else {
                    Toast.makeText(this, "亲，还不能进行本轮投票，请先完成上一轮", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.match_iv_korea_3:
                if (match_iv_korea_2.isEnabled() == false) {
                    Log.e("", "click 3 korea");
                    popUpKoreaDialog(3);
                } else {
                    Toast.makeText(this, "亲，还不能进行本轮投票，请先完成上一轮", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.match_iv_china_4:
                if (match_iv_china_3.isEnabled() == false) {
                    Log.e("", "click 4 china");
                    popUpChinaDialog(4);
                } else {
                    Toast.makeText(this, "亲，还不能进行本轮投票，请先完成上一轮", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.match_iv_korea_4:
                if (match_iv_korea_3.isEnabled() == false) {
                    Log.e("", "click 4 korea");
                    popUpKoreaDialog(4);
                } else {
                    Toast.makeText(this, "亲，还不能进行本轮投票，请先完成上一轮", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.match_iv_china_5:
                if (match_iv_china_4.isEnabled() == false) {
                    Log.e("", "click 5 china");
                    popUpChinaDialog(5);
                } else {
                    Toast.makeText(this, "亲，还不能进行本轮投票，请先完成上一轮", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.match_iv_korea_5:
                if (match_iv_korea_4.isEnabled() == false) {
                    Log.e("", "click 5 korea");
                    popUpKoreaDialog(5);
                } else {
                    Toast.makeText(this, "亲，还不能进行本轮投票，请先完成上一轮", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * End-of-voting dialog whose only button closes the activity; it is reached when round 5's
     * vote succeeds or when the preload lists five voted rounds.
     */
    private void lastDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("本场现场投票已经结束，感谢您的参与");
        dialog.setPositiveButton("投票结束", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MatchActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Posts one vote: type is the side (1 from popUpChinaDialog, 2 from popUpKoreaDialog) and num
     * is the round 1 to 5. The caller has already greyed and disabled the row, so this method only
     * confirms or undoes that.
     */
    private void getVoteFromServer(final int type, final int num) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The user id comes from shared preferences and the session id from the preload; both
            // go into the same JSON body.
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("id", mChangId);
            jsonObject.put("type", type);
            jsonObject.put("num", num);
            RequestParams params = new RequestParams();
            // The whole JSON object travels as one form field named requestData, the same format
            // the preload request uses.
            params.put("requestData", jsonObject.toString());
            Log.i("", "send json xxx:" + params.toString());
            final AsyncHttpClient httpClient = new AsyncHttpClient();
            // Timeout in milliseconds, so a request that takes longer than 10 seconds ends in
            // onFailure.
            httpClient.setTimeout(10000);
            httpClient.post(Constants.SERVER_STAR + "/star/appTouPiao/tou", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Toast.makeText(MatchActivity.this, "网络不给力哦", Toast.LENGTH_SHORT).show();
                    enableRound(num);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failures whose body is not JSON are sent to the JSON overload, so they also
                    // toast and re-enable the round.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("MatchActivity", "xxx, response:" + response);
                    // Only result 100 counts as success; the grey drawables are set again here
                    // even though the dialog has already applied them.
                    if (response.optInt("result") == 100) {
                        Toast.makeText(MatchActivity.this, "投票成功", Toast.LENGTH_SHORT).show();

                        // For calls from the two dialogs the type test always passes, so num alone
                        // picks the row to grey.
                        if ((type == 1 || type == 2) && num == 1) {
                            match_iv_china_1.setBackgroundResource(R.drawable.china_grey);
                            match_iv_pk_1.setBackgroundResource(R.drawable.pk_grey1);
                            match_iv_korea_1.setBackgroundResource(R.drawable.korea_grey);
                        } else if ((type == 1 || type == 2) && num == 2) {
                            match_iv_china_2.setBackgroundResource(R.drawable.china_grey);
                            match_iv_pk_2.setBackgroundResource(R.drawable.pk_grey2);
                            match_iv_korea_2.setBackgroundResource(R.drawable.korea_grey);
                        } else if ((type == 1 || type == 2) && num == 3) {
                            match_iv_china_3.setBackgroundResource(R.drawable.china_grey);
                            match_iv_pk_3.setBackgroundResource(R.drawable.pk_grey3);
                            match_iv_korea_3.setBackgroundResource(R.drawable.korea_grey);
                        } else if ((type == 1 || type == 2) && num == 4) {
                            match_iv_china_4.setBackgroundResource(R.drawable.china_grey);
                            match_iv_pk_4.setBackgroundResource(R.drawable.pk_grey4);
                            match_iv_korea_4.setBackgroundResource(R.drawable.korea_grey);
                        } else if ((type == 1 || type == 2) && num == 5) {
                            match_iv_china_5.setBackgroundResource(R.drawable.china_grey);
                            match_iv_pk_5.setBackgroundResource(R.drawable.pk_grey5);
                            match_iv_korea_5.setBackgroundResource(R.drawable.korea_grey);
                            // A successful vote on round 5 ends the session; earlier rounds just
                            // stay greyed and let the next round open.
                            lastDialog();
                        }
                    } else if (response.optInt("result") == 103) {
                        String errMsg = response.optString("errorMessage");
                        Toast.makeText(MatchActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }

            });
        } catch (JSONException e) {
            // A JSONException from put stops the method before any request is sent, so the row the
            // dialog locked stays locked.
            e.printStackTrace();
        }

    }

    /**
     * Undoes a dialog's lock on round num by restoring the plain colour backgrounds and
     * re-enabling both choice images. num must be 1 to 5, since it is used as num - 1 into the
     * five-element arrays; for example, num 3 resets index 2 of each array.
     */
    private void enableRound(int num) {
        ImageView[] china = {match_iv_china_1, match_iv_china_2, match_iv_china_3, match_iv_china_4, match_iv_china_5};
        ImageView[] pk = {match_iv_pk_1, match_iv_pk_2, match_iv_pk_3, match_iv_pk_4, match_iv_pk_5};
        ImageView[] korea = {match_iv_korea_1, match_iv_korea_2, match_iv_korea_3, match_iv_korea_4, match_iv_korea_5};
        china[num - 1].setBackgroundResource(R.color.piao_china);
        pk[num - 1].setBackgroundResource(R.color.piao_pk);
        korea[num - 1].setBackgroundResource(R.color.piao_korea);
        china[num - 1].setEnabled(true);
        // Only the two choice images are re-enabled; the middle image was never disabled.
        korea[num - 1].setEnabled(true);
    }

    /**
     * Preload: sends the user id and, on result 100, stores the session id and locks every round
     * the reply lists. Any other result, or a failure, leaves all rows enabled and mChangId null.
     */
    private void getMatchListFromServer() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", SharedPrefer.getUserId());
            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());
            final AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.setTimeout(10000);
            httpClient.post(Constants.SERVER_STAR + "/star/appTouPiao/preTou", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e("MatchActivity", "onFailure");
                    Toast.makeText(MatchActivity.this, "网络不给力哦", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("MatchActivity", "xxx, response:" + response);
                    if (response.optInt("result") == 100) {
                        // Kept for getVoteFromServer, which sends it as the id field.
                        mChangId = response.optString("changId");
                        // Emptied first so the list holds only the rounds from this reply.
                        lunList.clear();
                        JSONArray listArray = response.optJSONArray("list");
                        // A missing list counts as zero rounds voted, so every row stays open.
                        for (int i = 0; listArray != null && i < listArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) listArray.opt(i);
                            jsonObject.optString("duiType");
                            // An entry without lunNum yields 0, which matches no branch below, but
                            // it still adds to the list size.
                            int lunNum = jsonObject.optInt("lunNum");

                            lunList.add(lunNum);
                            Log.e("MatchActivity", "lunList++++++++++++++++++++++:" + lunList);
                        }
                        // grey out and lock every round the user has already voted on
                        for (int i = 0; i < lunList.size(); i++) {
                            // Each listed round from 1 to 5 gets the same grey backgrounds and
                            // locks a confirmed dialog applies; values outside 1 to 5 change
                            // nothing.
                            if (lunList.get(i) == 1) {
                                match_iv_china_1.setBackgroundResource(R.drawable.china_grey);
                                match_iv_pk_1.setBackgroundResource(R.drawable.pk_grey1);
                                match_iv_korea_1.setBackgroundResource(R.drawable.korea_grey);
                                match_iv_china_1.setEnabled(false);
                                match_iv_korea_1.setEnabled(false);
                            } else if (lunList.get(i) == 2) {
                                match_iv_china_2.setBackgroundResource(R.drawable.china_grey);
                                match_iv_pk_2.setBackgroundResource(R.drawable.pk_grey2);
                                match_iv_korea_2.setBackgroundResource(R.drawable.korea_grey);
                                match_iv_china_2.setEnabled(false);
                                match_iv_korea_2.setEnabled(false);
                            } else if (lunList.get(i) == 3) {
                                match_iv_china_3.setBackgroundResource(R.drawable.china_grey);
                                match_iv_pk_3.setBackgroundResource(R.drawable.pk_grey3);
                                match_iv_korea_3.setBackgroundResource(R.drawable.korea_grey);
                                match_iv_china_3.setEnabled(false);
                                match_iv_korea_3.setEnabled(false);
                            } else if (lunList.get(i) == 4) {
                                match_iv_china_4.setBackgroundResource(R.drawable.china_grey);
                                match_iv_pk_4.setBackgroundResource(R.drawable.pk_grey4);
                                match_iv_korea_4.setBackgroundResource(R.drawable.korea_grey);
                                match_iv_china_4.setEnabled(false);
                                match_iv_korea_4.setEnabled(false);
                            } else if (lunList.get(i) == 5) {
                                match_iv_china_5.setBackgroundResource(R.drawable.china_grey);
                                match_iv_pk_5.setBackgroundResource(R.drawable.pk_grey5);
                                match_iv_korea_5.setBackgroundResource(R.drawable.korea_grey);
                                match_iv_china_5.setEnabled(false);
                                match_iv_korea_5.setEnabled(false);
                            }
                        }
                        Log.e("MatchActivity", "lunList===============:" + lunList.size());
                        // Counts entries, not distinct rounds. Five entries such as 1, 2, 3, 4, 4
                        // would still show the end dialog while round 5 stays open.
                        if (lunList.size() == 5) {
                            lastDialog();
                        }

                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation for the second side's choice in round position (1 to 5). Confirming locks that
     * row and calls getVoteFromServer with type 2 and the same round number.
     */
    private void popUpKoreaDialog(final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("本轮确定支持韩国队吗？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is greyed and disabled before the request goes out, so a second tap
                // cannot send another vote while the first is pending; a network failure undoes
                // this through enableRound.
                if (position == 1) {
                    match_iv_china_1.setBackgroundResource(R.drawable.china_grey);
                    match_iv_pk_1.setBackgroundResource(R.drawable.pk_grey1);
                    match_iv_korea_1.setBackgroundResource(R.drawable.korea_grey);
                    match_iv_china_1.setEnabled(false);
                    match_iv_korea_1.setEnabled(false);
                    getVoteFromServer(2, 1);
                } else if (position == 2) {
                    match_iv_china_2.setBackgroundResource(R.drawable.china_grey);
                    match_iv_pk_2.setBackgroundResource(R.drawable.pk_grey2);
                    match_iv_korea_2.setBackgroundResource(R.drawable.korea_grey);
                    match_iv_china_2.setEnabled(false);
                    match_iv_korea_2.setEnabled(false);
                    getVoteFromServer(2, 2);
                } else if (position == 3) {
                    match_iv_china_3.setBackgroundResource(R.drawable.china_grey);
                    match_iv_pk_3.setBackgroundResource(R.drawable.pk_grey3);
                    match_iv_korea_3.setBackgroundResource(R.drawable.korea_grey);
                    match_iv_china_3.setEnabled(false);
                    match_iv_korea_3.setEnabled(false);
                    getVoteFromServer(2, 3);
                } else if (position == 4) {
                    match_iv_china_4.setBackgroundResource(R.drawable.china_grey);
                    match_iv_pk_4.setBackgroundResource(R.drawable.pk_grey4);
                    match_iv_korea_4.setBackgroundResource(R.drawable.korea_grey);
                    match_iv_china_4.setEnabled(false);
                    match_iv_korea_4.setEnabled(false);
                    getVoteFromServer(2, 4);
                } else if (position == 5) {
                    match_iv_china_5.setBackgroundResource(R.drawable.china_grey);
                    match_iv_pk_5.setBackgroundResource(R.drawable.pk_grey5);
                    match_iv_korea_5.setBackgroundResource(R.drawable.korea_grey);
                    match_iv_china_5.setEnabled(false);
                    match_iv_korea_5.setEnabled(false);
                    getVoteFromServer(2, 5);
                }
            }
        });
        // Cancel only closes the dialog and leaves the row enabled, so the round can be chosen
        // again.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    /**
     * Counterpart of popUpKoreaDialog for the first side. It greys and locks the same row the same
     * way but sends type 1, which is the only difference in what the server receives.
     */
    private void popUpChinaDialog(final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("本轮确定支持中国队吗？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same order as the other dialog: lock the row first, then post the vote, so a
                // failure can restore exactly this round.
                if (position == 1) {
                    match_iv_china_1.setBackgroundResource(R.drawable.china_grey);
                    match_iv_pk_1.setBackgroundResource(R.drawable.pk_grey1);
                    match_iv_korea_1.setBackgroundResource(R.drawable.korea_grey);
                    match_iv_china_1.setEnabled(false);
                    match_iv_korea_1.setEnabled(false);
                    getVoteFromServer(1, 1);
                } else if (position == 2) {
                    match_iv_china_2.setBackgroundResource(R.drawable.china_grey);
                    match_iv_pk_2.setBackgroundResource(R.drawable.pk_grey2);
                    match_iv_korea_2.setBackgroundResource(R.drawable.korea_grey);
                    match_iv_china_2.setEnabled(false);
                    match_iv_korea_2.setEnabled(false);
                    getVoteFromServer(1, 2);
                } else if (position == 3) {
                    match_iv_china_3.setBackgroundResource(R.drawable.china_grey);
                    match_iv_pk_3.setBackgroundResource(R.drawable.pk_grey3);
                    match_iv_korea_3.setBackgroundResource(R.drawable.korea_grey);
                    match_iv_china_3.setEnabled(false);
                    match_iv_korea_3.setEnabled(false);
                    getVoteFromServer(1, 3);
                } else if (position == 4) {
                    match_iv_china_4.setBackgroundResource(R.drawable.china_grey);
                    match_iv_pk_4.setBackgroundResource(R.drawable.pk_grey4);
                    match_iv_korea_4.setBackgroundResource(R.drawable.korea_grey);
                    match_iv_china_4.setEnabled(false);
                    match_iv_korea_4.setEnabled(false);
                    getVoteFromServer(1, 4);
                } else if (position == 5) {
                    match_iv_china_5.setBackgroundResource(R.drawable.china_grey);
                    match_iv_pk_5.setBackgroundResource(R.drawable.pk_grey5);
                    match_iv_korea_5.setBackgroundResource(R.drawable.korea_grey);
                    match_iv_china_5.setEnabled(false);
                    match_iv_korea_5.setEnabled(false);
                    getVoteFromServer(1, 5);
                }
            }
        });
        // Cancel leaves the row untouched.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }
}
