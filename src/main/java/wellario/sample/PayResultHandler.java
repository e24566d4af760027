/*
 * Turns an Alipay result message into a flushBackHOrder request on MyUserDuiHuan. Only messages
 * whose what is 1 are handled. msg.obj is parsed by PayResult, and the status it yields picks the
 * callback name.
 */
package wellario.sample;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import wellario.alipay_tool.PayResult;

class PayResultHandler extends Handler {
	final MyUserDuiHuan duiHuan;
	PayResultHandler(MyUserDuiHuan duiHuan)
	{
		this.duiHuan=duiHuan;
	}
	

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1: 
			{
				// String.valueOf turns a null obj into the text "null" instead of throwing.
				PayResult payResult = new PayResult(String.valueOf(msg.obj));

				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000"))
				{ 
					// Both success statuses send the identical request with xiaOrderSuccess. Every
					// other status, including null, sends xiaOrderBack.
					duiHuan.MySynTaskRequestFregment(duiHuan.parent,duiHuan,false,null, "flushBackHOrder", "xiaOrderSuccess");
				} 
				else 
				{
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认，按成功处理
					if (TextUtils.equals(resultStatus, "8000"))
					{
						duiHuan.MySynTaskRequestFregment(duiHuan.parent,duiHuan,false,null, "flushBackHOrder", "xiaOrderSuccess");
					} 
					else
					{ 
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						duiHuan.MySynTaskRequestFregment(duiHuan.parent,duiHuan,false,null, "flushBackHOrder", "xiaOrderBack");
					}
				}

				break;
			}
		}
	}
};
