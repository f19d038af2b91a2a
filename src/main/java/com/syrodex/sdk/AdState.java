package com.syrodex.sdk;

/**
 * The display state of an {@link RFMAdView}; views that show the ad only read it through {@link AdStateRO}.
 */
public class AdState {

	public enum State {
		INIT, BANNER, INTERSTITIAL, LANDING, BROWSER
	}

	private State currentState = State.INIT;
	private State previousState = State.INIT;
	private final boolean interstitial;
	private final AdStateRO readOnly = new AdStateRO();

	public AdState(boolean interstitial) {
		this.interstitial = interstitial;
	}

	public synchronized void setCurrentState(State state) {
		previousState = currentState;
		currentState = state;
	}

	public AdStateRO getAdStateRO() {
		return readOnly;
	}

	public class AdStateRO {

		public State getCurrentState() {
			return currentState;
		}

		public boolean isAdInBannerView() {
			return currentState == State.BANNER;
		}

		public boolean isAdInterstitial() {
			return interstitial && currentState != State.INIT;
		}

		public boolean isAdInLandingView() {
			return currentState == State.LANDING;
		}

		public boolean isTransitionFromBrowserToInterstitial() {
			return previousState == State.BROWSER && currentState == State.INTERSTITIAL;
		}

		public boolean isTransitionFromBrowserToLanding() {
			return previousState == State.BROWSER && currentState == State.LANDING;
		}
	}
}
