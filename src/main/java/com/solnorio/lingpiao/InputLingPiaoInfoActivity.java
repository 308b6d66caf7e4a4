/*
 * Collects a ticket claimant's name, ID card number, phone, address and three cropped photos, then
 * submits them. Each photo tile opens a dialog to pick from the album or take a picture. That
 * result comes back through onActivityResult, goes through the Crop library, and handleCrop stores
 * it in the slot chosen by mPicType. After the user confirms, the steps run strictly in sequence,
 * each started from the previous success callback: fetch an upload token, upload photos 1, 2 and 3
 * to Qiniu, then post the form with the three returned keys. A failure at any step dismisses the
 * progress dialog and ends the sequence.
 */
package com.solnorio.lingpiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.soundcloud.android.crop.Crop;
import com.solnorio.utils.Constants;
import com.solnorio.utils.SharedPrefer;
import com.solnorio.utils.SystemUtils;
import com.solrador.solnorio.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InputLingPiaoInfoActivity extends Activity implements android.view.View.OnClickListener{

    private static final String TAG = "VoteForPiaoActivity";

    /**
     * Static, so every instance of this activity shares one token holder; getQiniuTokenFromServer
     * fills it and each IO.putFile call reads it.
     */
    public static Authorizer mQiniuAuth = new Authorizer();

    /**
     * Storage keys returned by the three uploads, filled in order 1 to 3 and sent as photoUri, uri
     * and otherUri.
     */
    private String mUploadPic1Key;
    private String mUploadPic2Key;
    private String mUploadPic3Key;
    private EditText mInputNameEt;
    private EditText mInputCardEt;
    private EditText mInputPhoneEt;
    private EditText mInputAddressEt;
    private ImageView mUploadPicIv;
    private ImageView mUploadZhengCardIv;
    private ImageView mUploadFanCardIv;
    /**
     * Local URIs of the cropped pictures; each stays null until a crop for its slot succeeds, and
     * submitting is refused while any is null.
     */
    private Uri mPic1;
    private Uri mPic2;
    private Uri mPic3;
    private ProgressDialog mProgressDialog;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    /**
     * Source URI of the latest crop, used as the picture when Crop.getOutput yields null.
     */
    private Uri mCropUri;
    /**
     * Slot the next crop result fills: 1 own photo, 2 ID front, 3 ID back; any other value,
     * including the initial 0, makes handleCrop store nothing.
     */
    private int mPicType = 0;
    private String mQiniuToken = "";
    /**
     * Set while one putFile is in flight and cleared in both of its callbacks, so each upload
     * method starts only when no other upload holds it.
     */
    volatile boolean uploading = false;
    private AlertDialog alertDialog = null;

    /**
     * Ticket id from the "piaoId" extra (null if absent); sent as "id" and embedded in every
     * upload key.
     */
    private String mInputPiaoId;

    /**
     * Request codes that onActivityResult uses to tell album picks from camera captures and from
     * Crop.REQUEST_CROP.
     */
    private final int FLAG_IMAGE_PICK = 0xaa;
    private final int FLAG_IMAGE_CAPTURE = 0xbb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_lingpiao_info);

        Intent intent = getIntent();
        mInputPiaoId = intent.getStringExtra("piaoId");

        // Must run after setContentView, since every findViewById in it looks in that layout.
        initInputLingPiaoInfoView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initInputLingPiaoInfoView() {
        ImageView backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);

        mInputNameEt = (EditText) findViewById(R.id.name_et);
        mInputCardEt = (EditText) findViewById(R.id.id_card_et);
        mInputPhoneEt = (EditText) findViewById(R.id.phone_et);
        // Prefills the phone from preferences, which a successful submit updates.
        mInputPhoneEt.setText(SharedPrefer.getPhoneNum());
        mInputAddressEt = (EditText) findViewById(R.id.address_et);
        mUploadPicIv = (ImageView) findViewById(R.id.upload_pic_iv);
        mUploadPicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "kbg, upload pic");
                // Set before the chooser opens because the picture arrives later through
                // onActivityResult, where handleCrop reads this value to pick the slot.
                mPicType = 1;
                handleUploadAvatarBtn(R.drawable.input_lingpiao_head_pic);
            }
        });
        mUploadZhengCardIv = (ImageView) findViewById(R.id.upload_zheng_card_iv);
        mUploadZhengCardIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "kbg, upload zheng card");
                mPicType = 2;
                handleUploadAvatarBtn(R.drawable.input_lingpiao_id_card_zheng);
            }
        });
        mUploadFanCardIv = (ImageView) findViewById(R.id.upload_fan_card_iv);
        mUploadFanCardIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "kbg, upload fan card");
                mPicType = 3;
                handleUploadAvatarBtn(R.drawable.input_lingpiao_id_card_fan);
            }
        });

        ImageView submitInfoIv = (ImageView) findViewById(R.id.submit_info_iv);
        submitInfoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "kbg, xxx activity");
                sendLingPiaoInfoDialog();
            }
        });
    }

    /**
     * Checks run in order and only the first failure shows a toast. The ID number is checked by
     * length only (15 or 18 characters, so a 17-character entry is rejected) and the phone must be
     * exactly 11 characters; content is not examined.
     */
    private void sendLingPiaoInfoDialog() {
        Log.e(TAG, "kbg, sendBaoLiaoDialog");
        if (mInputNameEt.getText().toString().length() <= 0) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (mInputCardEt.getText().toString().length() != 15 && mInputCardEt.getText().toString().length() != 18) {
            Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
        } else if (mInputPhoneEt.getText().toString().length() != 11) {
            Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
        } else if (mInputAddressEt.getText().toString().length() <= 0) {
            Toast.makeText(this, "请输入地址信息", Toast.LENGTH_SHORT).show();
        } else if (mPic1 == null) {
            Toast.makeText(this, "请上传本人照片", Toast.LENGTH_SHORT).show();
        } else if (mPic2 == null) {
            Toast.makeText(this, "请上传身份证正面照片", Toast.LENGTH_SHORT).show();
        } else if (mPic3 == null) {
            Toast.makeText(this, "请上传身份证反面照片", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog sendAlertDialog = new AlertDialog.Builder(this).setMessage("请确保资料的准确性与照片清晰。确定提交审核资料？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Starts the upload sequence; the progress dialog opened next is
                            // dismissed by whichever step ends it.
                            getQiniuTokenFromServer();
                            mProgressDialog = ProgressDialog.show(InputLingPiaoInfoActivity.this, null, "正在发送信息...");
                        }
                    }).create();
            sendAlertDialog.show();
        }
    }

    /**
     * Last step of the sequence, reached only after all three keys are set. Result 100 saves the
     * phone and closes the screen; result 103 shows the server's errorMessage; any other result
     * just dismisses the dialog, so the user can submit again.
     */
    private void sendLingPiaoInfoToServer() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mInputPiaoId);
            jsonObject.put("userId", SharedPrefer.getUserId());
            jsonObject.put("name", mInputNameEt.getText().toString());
            jsonObject.put("uid", mInputCardEt.getText().toString());
            jsonObject.put("phoneNum", mInputPhoneEt.getText().toString());
            jsonObject.put("address", mInputAddressEt.getText().toString());
            jsonObject.put("photoUri", mUploadPic1Key);
            jsonObject.put("uri", mUploadPic2Key);
            jsonObject.put("otherUri", mUploadPic3Key);

            RequestParams params = new RequestParams();
            // The whole form goes as one JSON string in the requestData field, the same wrapping
            // the token request uses.
            params.put("requestData", jsonObject.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.post(Constants.SERVER_STAR + "/star/appPiao/info", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.i(TAG, "kbg, onFailure");
                    Toast.makeText(InputLingPiaoInfoActivity.this, "你的网络不给力噢", Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failures with a non-JSON body are routed to the JSON overload with null, so
                    // both show the same toast and dismiss the dialog.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // optInt returns 0 when "result" is missing, which falls through to only
                    // dismissing the dialog.
                    if (response.optInt("result") == 100) {
                        Toast.makeText(InputLingPiaoInfoActivity.this,
                                "您提交的资料已经成功，等待审核", Toast.LENGTH_SHORT).show();
                        SharedPrefer.savePhoneNum(mInputPhoneEt.getText().toString());
                        finish();
                    } else if (response.optInt("result") == 103) {
                        Toast.makeText(InputLingPiaoInfoActivity.this, response.optString("errorMessage"), Toast.LENGTH_SHORT).show();
                    }
                    mProgressDialog.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getQiniuTokenFromServer() {
        Log.i(TAG, "kbg, getQiniuTokenFromServer");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tokenType", 7);

            RequestParams params = new RequestParams();
            params.put("requestData", jsonObject.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(10000);
            // Same requestData wrapping and 10-second timeout as the submit call.
            client.post(Constants.SERVER_STAR + "/star/appInit/uploadToken", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "kbg, onFailure");
                    // A failed token request ends the sequence here without a toast.
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The token goes into the shared authorizer before the first upload, because
                    // IO.putFile reads it from there.
                    if (response.optInt("result") == 100) {
                        mQiniuToken = response.optString("uploadToken");
                        mQiniuAuth.setUploadToken(mQiniuToken);
                        uploadPic1ToQiniu();
                    } else {
                        mProgressDialog.dismiss();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First upload. Its key is "u_" + user id + "_" + ticket id + "_" + 12-digit timestamp +
     * ".jpg", for example u_42_7_<timestamp>.jpg for user 42 and ticket 7. The prefixes u, a and b
     * keep the three keys distinct even when all uploads fall within the same second.
     */
    private void uploadPic1ToQiniu() {
        Log.e(TAG, "kbg, uploadPic1ToQiniu");
        // Returns without starting anything when another upload still holds the flag.
        if (!uploading) {
            uploading = true;

            PutExtra extra = new PutExtra();
            String fileKey = "u_" + SharedPrefer.getUserId() + "_"+ mInputPiaoId +"_" + getTimeString() + ".jpg";

            IO.putFile(InputLingPiaoInfoActivity.this, mQiniuAuth, fileKey, mPic1, extra, new CallBack() {
                @Override
                public void onProcess(long current, long total) {
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    // Cleared before calling the next upload so that method's guard lets it start.
                    uploading = false;
                    String key = ret.getKey();
                    // Whatever key the storage service reports is what the form sends, not the
                    // locally built fileKey.
                    mUploadPic1Key = key;
                    uploadPic2ToQiniu();
                }

                @Override
                public void onFailure(CallRet ret) {
                    uploading = false;
                    // A failed upload ends the sequence; later photos are not attempted and
                    // nothing is posted.
                    mProgressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Second upload, of the ID front picture, keyed with prefix "a_" and continuing to the third.
     */
    private void uploadPic2ToQiniu() {
        Log.e(TAG, "kbg, uploadPic2ToQiniu");
        if (!uploading) {
            uploading = true;

            PutExtra extra = new PutExtra();
            String fileKey = "a_" + SharedPrefer.getUserId() + "_"+ mInputPiaoId +"_" + getTimeString() + ".jpg";

            IO.putFile(InputLingPiaoInfoActivity.this, mQiniuAuth, fileKey, mPic2, extra, new CallBack() {
                @Override
                public void onProcess(long current, long total) {
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    uploading = false;
                    String key = ret.getKey();
                    mUploadPic2Key = key;
                    uploadPic3ToQiniu();
                }

                @Override
                public void onFailure(CallRet ret) {
                    uploading = false;
                    mProgressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Third upload, of the ID back picture, keyed with prefix "b_"; its success posts the form.
     */
    private void uploadPic3ToQiniu() {
        Log.e(TAG, "kbg, uploadPic3ToQiniu");
        if (!uploading) {
            uploading = true;

            PutExtra extra = new PutExtra();
            String fileKey = "b_" + SharedPrefer.getUserId() + "_"+ mInputPiaoId +"_" + getTimeString() + ".jpg";

            IO.putFile(InputLingPiaoInfoActivity.this, mQiniuAuth, fileKey, mPic3, extra, new CallBack() {
                @Override
                public void onProcess(long current, long total) {
                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    uploading = false;
                    String key = ret.getKey();
                    mUploadPic3Key = key;
                    sendLingPiaoInfoToServer();
                }

                @Override
                public void onFailure(CallRet ret) {
                    uploading = false;
                    mProgressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Formats the current time as year, month, day, hour, minute and second in two digits each, in
     * the default time zone. Two calls within one second return the same string.
     */
    private String getTimeString() {
        Date dtNow = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        String timeString = format.format(dtNow);
        return timeString;
    }

    /**
     * Opens the album-or-camera chooser for the slot that mPicType already names; resId shows that
     * slot's sample image in the middle.
     */
    private void handleUploadAvatarBtn(int resId) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // The content view is replaced only after show(), since the dialog installs its own layout
        // when first shown and would cover a view set earlier.
        alertDialog.getWindow().setContentView(R.layout.lingpiao_select_pic_view);

        ImageView middleIv = (ImageView) alertDialog.getWindow().findViewById(R.id.middle_iv);
        middleIv.setImageResource(resId);

        alertDialog.getWindow().findViewById(R.id.select_album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, FLAG_IMAGE_PICK);
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().findViewById(R.id.paizhao_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to the temp file only when storage is mounted;
                // onActivityResult reads the result back from that same file only.
                if (ExistSDCard()) {
                    // One fixed path, so each capture overwrites the last; crops are written
                    // elsewhere, so stored pictures are unaffected.
                    File tempFile = new File(Constants.SaveAppFilePath + "tuya_temp.jpg");
                    Uri uri = Uri.fromFile(tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                startActivityForResult(intent, FLAG_IMAGE_CAPTURE);
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    private boolean ExistSDCard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else
            return false;
    }

    /**
     * Starts the Crop activity, whose result comes back with Crop.REQUEST_CROP. The output file in
     * the cache directory is named with the current milliseconds, so a new crop does not overwrite
     * a picture another slot already references.
     */
    private void cropImageUri(Uri uri) {
        mCropUri = uri;
        long millonSecond = System.currentTimeMillis();
        Uri outputUri = Uri.fromFile(new File(this.getCacheDir(), "cropped" + millonSecond));
        // Scales 100 pixels per 720 pixels of screen width with integer division: 1080 gives 150,
        // 1000 gives 138.
        int maxCropSize = SystemUtils.getScreenWidth(this) * 100 / 720;
        new Crop(uri).output(outputUri).withMaxSize(maxCropSize, maxCropSize).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // Cancelled crops match neither branch and leave the slot unchanged.
        if (resultCode == RESULT_OK) {
            Uri picUri = Crop.getOutput(result);
            if (picUri == null) {
                picUri = mCropUri;
            }

            // The same slot number also picks which tile previews the picture.
            if (mPicType == 1) {
                mPic1 = picUri;
                mUploadPicIv.setImageURI(picUri);
            } else if (mPicType == 2) {
                mPic2 = picUri;
                mUploadZhengCardIv.setImageURI(picUri);
            } else if (mPicType == 3) {
                mPic3 = picUri;
                mUploadFanCardIv.setImageURI(picUri);
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the library's error message and leaves the slot unchanged.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera results count only on RESULT_OK, and the picture is read from the temp file
        // rather than from data.
        if (requestCode == FLAG_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            if (ExistSDCard()) {
                File temp = new File(Constants.SaveAppFilePath + "tuya_temp.jpg");
                cropImageUri(Uri.fromFile(temp));
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == FLAG_IMAGE_PICK) {
            Log.e(TAG, "kbg, onActivityResult, from album");
            // Album results are checked by data rather than resultCode; a pick that returns no
            // data is ignored.
            if (data != null) {
                cropImageUri(data.getData());
            }
        }
        // Both crop outcomes go to handleCrop, which decides by resultCode.
        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    /**
     * Asks before leaving; only the positive button finishes, and the negative one just closes the
     * dialog.
     */
    private void backKeytoLastPage() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("如果超过截止时间门票将失效。确定要放弃资料填写？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "kbg, onBackPressed");
        backKeytoLastPage();
    }

    @Override
    public void onClick(View view) {
        // Only the back icon uses the activity as its listener; the other views have their own
        // listeners.
        switch (view.getId()) {
            case R.id.back_iv:
                backKeytoLastPage();
                break;
        }
    }

}
