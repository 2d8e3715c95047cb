package com.jalvedex.support;

import android.content.Context;

final class AlipayPayment$1 implements Runnable {
	private AlipayPayment owner;
	private String orderInfo;
	private Context context;


	AlipayPayment$1(AlipayPayment owner, String orderInfo, Context context) {
		this.owner = owner;
		this.orderInfo = orderInfo;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			// Waits until the pay service is bound
			synchronized (this.owner.lock) {
				if (this.owner.service == null) {
					this.owner.lock.wait();
				}
			}
			this.owner.service.registerCallback(this.owner.callback);
			this.owner.service.pay(orderInfo);
			this.owner.busy = false;
			this.owner.service.unregisterCallback(this.owner.callback);
			this.context.unbindService(this.owner.serviceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
