/*
 * Links listener holders into a tree in which events fired on any node reach the callbacks stored
 * on the root. Almost every dispatch method follows parent links up to the chain with no parent.
 * It then passes the root's AtomicReference slots to ListenerDispatcher.dispatch, together with an
 * action that calls one callback method. dispatchAdClicked recurses up the parents instead of
 * looping, and at the root forwards to adListener. Children made with createChild share the
 * parent's delegate, and their setters fill the child's own slots, which none of these dispatch
 * methods read while the child has a parent.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ListenerChain extends BaseAdListener
    implements AdEventListener, AdFailureListener, AdStateListener, AdClickListener, AdImpressionListener, ChainedListener {
  /**
   * Shared by every chain made through createChild; dispatchInit calls prepare only on the root's
   * delegate.
   */
  public final ContextDependency delegate;
  /**
   * Read only by dispatchAdClicked, and only on the root.
   */
  public final AtomicReference<BaseAdListener> adListener = new AtomicReference<>();
  public final AtomicReference<BannerAdCallback> bannerListener = new AtomicReference<>();
  public final AtomicReference<InterstitialAdCallback> interstitialListener = new AtomicReference<>();
  public final AtomicReference<RewardedVideoCallback> rewardedVideoListener = new AtomicReference<>();
  public final AtomicReference<AppEventCallback> appEventListener = new AtomicReference<>();
  public final AtomicReference<InAppCallback> inAppListener = new AtomicReference<>();
  public final AtomicReference<TimeoutCallback> timeoutListener = new AtomicReference<>();
  /**
   * Null marks the root; the parent links must not form a cycle, or the climbing loops in the
   * dispatch methods never end.
   */
  public ListenerChain parent;

  public ListenerChain(ContextDependency delegate) {
    this.parent = null;
    this.delegate = delegate;
  }

  /**
   * The new child reuses the parent's delegate, so the whole tree prepares through one object.
   */
  public static ListenerChain createChild(ListenerChain parent) {
    ListenerChain out = new ListenerChain(parent.delegate);
    out.setParent(parent);
    return out;
  }

  @Override
  public final void setParent(ChainedListener listener) {
    // Any ChainedListener that is not a ListenerChain throws ClassCastException here; passing null
    // makes this chain a root.
    parent = (ListenerChain) listener;
  }

  public final void setAdListener(BaseAdListener listener) {
    adListener.set(listener);
  }

  public final void setBannerListener(BannerAdCallback listener) {
    bannerListener.set(listener);
  }

  public final void setInterstitialListener(InterstitialAdCallback listener) {
    interstitialListener.set(listener);
  }

  @Deprecated
  public final void setRewardedVideoListener(RewardedVideoCallback listener) {
    rewardedVideoListener.set(listener);
  }

  public final void setAppEventListener(AppEventCallback listener) {
    appEventListener.set(listener);
  }

  @Deprecated
  public final void setInAppListener(InAppCallback listener) {
    inAppListener.set(listener);
  }

  public final void setTimeoutListener(TimeoutCallback listener) {
    timeoutListener.set(listener);
  }

  @Override
  public final void dispatchInit() {
    // Climbs to the root, for example grandchild to child to root in two steps, so callbacks
    // registered on the root fire no matter which node received the event.
    ListenerChain top = this;
    while (true) {
      ListenerChain parentChain = top.parent;
      if (parentChain == null) {
        break;
      }
      top = parentChain;
    }
    // The root's delegate is prepared before any init callback runs.
    top.delegate.prepare();
    ListenerDispatcher.dispatch(top.interstitialListener, new ListenerDispatcher.Action() {
      @Override
      public final void run(Object obj) {
        ((InterstitialAdCallback) obj).onInterstitialInit();
      }
    });
    ListenerDispatcher.dispatch(top.rewardedVideoListener, new ListenerDispatcher.Action() {
      @Override
      public final void run(Object obj) {
        ((RewardedVideoCallback) obj).onRewardedInit();
      }
    });
  }

  @Override
  public final void dispatchAdLoaded() {
    ListenerChain top = this;
    while (true) {
      ListenerChain parentChain = top.parent;
      if (parentChain == null) {
        break;
      }
      top = parentChain;
    }
    // A load is reported to the banner slot first, then the rewarded video slot.
    ListenerDispatcher.dispatch(top.bannerListener, new ListenerDispatcher.Action() {
      @Override
      public final void run(Object obj) {
        ((BannerAdCallback) obj).onBannerLoaded();
      }
    });
    ListenerDispatcher.dispatch(top.rewardedVideoListener, new ListenerDispatcher.Action() {
      @Override
      public final void run(Object obj) {
        ((RewardedVideoCallback) obj).onRewardedLoaded();
      }
    });
  }

  @Override
  public final void dispatchAdFailedToLoad(final LoadError adError) {
    ListenerChain top = this;
    while (true) {
      ListenerChain parentChain = top.parent;
      if (parentChain == null) {
        break;
      }
      top = parentChain;
    }
    // A load failure goes only to the timeout slot.
    ListenerDispatcher.dispatch(top.timeoutListener, new ListenerDispatcher.Action() {
      @Override
      public final void run(Object obj) {
        ((TimeoutCallback) obj).onAdFailedToLoad(adError);
      }
    });
  }

  @Override
  public final void dispatchAdClicked() {
    // A child hands the click to its parent, so the call reaches the root one level at a time.
    ListenerChain listenerChain = this.parent;
    if (listenerChain != null) {
      listenerChain.dispatchAdClicked();
    } else {
      // At the root the click is passed on to the stored adListener's own dispatchAdClicked.
      ListenerDispatcher.dispatch(this.adListener, new ListenerDispatcher.Action() {
        @Override
        public final void run(Object obj) {
          ((BaseAdListener) obj).dispatchAdClicked();
        }
      });
    }
  }

  @Override
  public final void dispatchResume() {
    ListenerChain top = this;
    while (true) {
      ListenerChain parentChain = top.parent;
      if (parentChain == null) {
        break;
      }
      top = parentChain;
    }
    ListenerDispatcher.dispatch(top.rewardedVideoListener, new ListenerDispatcher.Action() {
      @Override
      public final void run(Object obj) {
        ((RewardedVideoCallback) obj).onRewardedResume();
      }
    });
  }

  @Override
  public final void dispatchPause() {
    ListenerChain top = this;
    while (true) {
      ListenerChain parentChain = top.parent;
      if (parentChain == null) {
        break;
      }
      top = parentChain;
    }
    ListenerDispatcher.dispatch(top.interstitialListener, new ListenerDispatcher.Action() {
      @Override
      public final void run(Object obj) {
        ((InterstitialAdCallback) obj).onInterstitialPause();
      }
    });
    // Climbs a second time; with unchanged parent links it reaches the same root as the first
    // loop.
    ListenerChain top2 = this;
    while (true) {
      ListenerChain parentChain2 = top2.parent;
      if (parentChain2 == null) {
        break;
      }
      top2 = parentChain2;
    }
    ListenerDispatcher.dispatch(top2.rewardedVideoListener, new ListenerDispatcher.Action() {
      @Override
      public final void run(Object obj) {
        ((RewardedVideoCallback) obj).onRewardedPause();
      }
    });
  }

  @Override
  public final void dispatchStop() {
    ListenerChain top = this;
    while (true) {
      ListenerChain parentChain = top.parent;
      if (parentChain == null) {
        break;
      }
      top = parentChain;
    }
    ListenerDispatcher.dispatch(top.rewardedVideoListener, new ListenerDispatcher.Action() {
      @Override
      public final void run(Object obj) {
        ((RewardedVideoCallback) obj).onRewardedStop();
      }
    });
  }

  @Override
  public final void dispatchReward(final RewardInfo reward) {
    ListenerChain top = this;
    while (true) {
      ListenerChain parentChain = top.parent;
      if (parentChain == null) {
        break;
      }
      top = parentChain;
    }
    // Both reward actions go to the interstitial slot, the first before the follow-up.
    ListenerDispatcher.dispatch(top.interstitialListener, new InterstitialRewardAction(reward));
    ListenerDispatcher.dispatch(top.interstitialListener, new InterstitialRewardFollowUpAction(reward));
  }

  @Override
  public final void dispatchAppEvent(final AdTarget target, final String name, final String value) {
    ListenerChain top = this;
    while (true) {
      ListenerChain parentChain = top.parent;
      if (parentChain == null) {
        break;
      }
      top = parentChain;
    }
    // The app event goes to the interstitial, app event, rewarded video and in-app slots in that
    // order; only the app event and in-app actions receive name and value.
    ListenerDispatcher.dispatch(top.interstitialListener, new InterstitialTargetAction(target));
    ListenerDispatcher.dispatch(top.appEventListener, new AppEventTargetAction(target, name, value));
    ListenerDispatcher.dispatch(top.rewardedVideoListener, new RewardedVideoTargetAction(target));
    ListenerDispatcher.dispatch(top.inAppListener, new InAppTargetAction(target, name, value));
  }

  @Override
  public final void dispatchRewardAmount(final RewardInfo rewardItem) {
    ListenerChain top = this;
    while (true) {
      ListenerChain parentChain = top.parent;
      if (parentChain == null) {
        break;
      }
      top = parentChain;
    }
    // The amount is read once, before any action runs, and rewardItem must not be null.
    final int amount = rewardItem.amount;
    ListenerDispatcher.dispatch(top.bannerListener, new BannerRewardAction(rewardItem));
    // The banner slot gets the whole reward item first and then the amount alone.
    ListenerDispatcher.dispatch(top.bannerListener, new BannerAmountAction(amount));
    ListenerDispatcher.dispatch(top.rewardedVideoListener, new RewardedVideoAmountAction(amount));
  }

  @Override
  public final void onRewardedVideoCompleted() {
    ListenerChain top = this;
    while (true) {
      ListenerChain parentChain = top.parent;
      if (parentChain == null) {
        break;
      }
      top = parentChain;
    }
    // Completion is reported only to the root's rewarded video slot.
    ListenerDispatcher.dispatch(top.rewardedVideoListener, new ListenerDispatcher.Action() {
      @Override
      public final void run(Object obj) {
        ((RewardedVideoCallback) obj).onRewardedVideoCompleted();
      }
    });
  }
}
