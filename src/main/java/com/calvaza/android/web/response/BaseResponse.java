package com.calvaza.android.web.response;

import com.calvaza.android.account.entity.BaseDo;

// A server reply with the fields of BaseDo: status, sid, msg, fsize.
public class BaseResponse extends BaseDo {
}
