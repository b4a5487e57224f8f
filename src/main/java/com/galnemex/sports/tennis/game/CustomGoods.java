package com.galnemex.sports.tennis.game;

import android.app.Activity;

import com.dm.doodlestorelibrary.Goods;
import com.unity3d.player.UnityPlayer;

/**
 * One of the goods the store sells. A successful purchase tells Unity's BillingManager its id.
 */
public class CustomGoods extends Goods {

    public CustomGoods(Activity activity, String id, int type, boolean consumable) {
        super(id, type, consumable);
    }

    @Override
    public void onPurchaseSuccess() {
        UnityPlayer.UnitySendMessage(test.unityBillingObjectName, test.unityPurcaseSuccessFunName, getId());
    }
}
