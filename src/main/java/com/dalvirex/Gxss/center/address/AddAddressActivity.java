/*
 * Lets the user add or edit an address. onCreate reads an optional AddrResult from the intent,
 * then picks the title and pre-fills the four fields from it. The save click checks contact,
 * telephone and address, then posts all four fields with access_id and the edited address's uid.
 * On success it shows a toast and returns the trimmed address text to the caller before closing.
 */
package com.dalvirex.Gxss.center.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvirex.Gxss.R;
import com.dalvirex.Gxss.bean.MyaddrlistBean;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an address, or edits the one given as "listdata"; on success it finishes with result 1 and
 * "addrName".
 */
public class AddAddressActivity extends BaseActivity {

    @ViewInject(R.id.et_contact)
    private EditText et_contact;
    @ViewInject(R.id.et_telephone)
    private EditText et_telephone;
    @ViewInject(R.id.et_address)
    private EditText et_address;
    @ViewInject(R.id.et_addrdetail)
    private EditText et_addrdetail;
    /**
     * Null for a new address. Whether it is set decides the title, whether the fields are
     * pre-filled, and whether a uid is sent as addressUid.
     */
    private MyaddrlistBean.AddrResult addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addaddress_activity);
        // getSerializableExtra returns null when the extra is absent, which puts the screen in add
        // mode.
        addr = (MyaddrlistBean.AddrResult) getIntent().getSerializableExtra("listdata");
        setTitleWithBack(addr == null ? "新增地址" : "编辑地址");
        if (addr != null) {
            et_contact.setText(addr.getContact());
            et_telephone.setText(addr.getTelephone());
            et_address.setText(addr.getAddress());
            et_addrdetail.setText(addr.getAddrDetail());
        }
    }

    @Event(value = R.id.tv_save, type = View.OnClickListener.class)
    private void onSaveClick(View view) {
        // Declared final so the callback can return it. The value sent and the value returned are
        // the same trimmed string.
        final String address = et_address.getText().toString().trim();
        // The detail field is optional; only contact, telephone and address must pass
        // Utils.isStrCanUse.
        if (!Utils.isStrCanUse(et_contact.getText().toString().trim())
                || !Utils.isStrCanUse(et_telephone.getText().toString().trim())
                || !Utils.isStrCanUse(address)) {
            WinToast.toast(mcontext, "请填写联系人、电话和地址");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // A null addressUid marks a new address, while an edit sends the existing uid.
        map.put("addressUid", addr == null ? null : addr.getUid());
        map.put("contact", et_contact.getText().toString().trim());
        map.put("telephone", et_telephone.getText().toString().trim());
        map.put("address", address);
        map.put("addrDetail", et_addrdetail.getText().toString().trim());
        // Runs only after validation has passed, just before the request is sent.
        onLoading();
        XHttpUtils.getInstance().doHttpPost(new BaseRequestParams(Utils.BaseUrl
                + "api/member/address/saveAddress", mcontext, map), new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                WinToast.toast(mcontext, "保存成功");
                // The result code is 1, not RESULT_OK (-1), so a caller that checks for RESULT_OK
                // does not see this save.
                setResult(1, new Intent().putExtra("addrName", address));
                finish();
            }
        });
    }
}
