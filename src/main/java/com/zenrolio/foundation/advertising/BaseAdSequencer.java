/*
 * Runs a sequence of named StateActions with at most one pending at a time, each run at once or
 * after a delay dispatched on the execution context. moveNextState replaces any pending action. A
 * sequence id, incremented on every cancel, lets stale delayed callbacks see that they are out of
 * date and do nothing. Pausing blocks execution and, if a delayed action was scheduled, keeps a
 * resume hook that reschedules it with the time left. Destroying or disabling stops execution for
 * good.
 */
package com.zenrolio.foundation.advertising;

import delegates.Action;

import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;
import com.zenrolio.foundation.advertising.mediation.IAdUnitMediator;
import com.zenrolio.foundation.core.StringHelper;
import com.zenrolio.foundation.core.logging.Logger;
import com.zenrolio.foundation.core.observers.ItemObserver;

/**
 * Provides the base implementation for managing the ad sequence.
 */
public abstract class BaseAdSequencer implements IAdSequencer {
	private final ItemObserver executionContext;
	private final Logger log;
	private final IAdDiagnostics adDiagnostics;
	private boolean stopped;
	private boolean paused;
	private int sequenceId;
	private long delayStartTimeMilliseconds;
	private boolean scheduledNextAction;
	private StateAction nextStateAction;
	private int nextActionSequenceId;
	private int delayMilliseconds;
	private Action onResumeAction;
	protected IAdUnitMediator adUnitMediator;

	/**
	 * Constructor
	 * 
	 * @param executionContext synchronization context used for executing ad
	 *            sequencer actions.
	 * @param log diagnostics logger
	 * @param adDiagnostics ad diagnostics logger
	 * @param adUnitMediator ad unit mediator
	 */
	protected BaseAdSequencer(ItemObserver executionContext, Logger log,
			IAdDiagnostics adDiagnostics, IAdUnitMediator adUnitMediator) {
		this.executionContext = executionContext;
		this.log = log;
		this.adDiagnostics = adDiagnostics;
		this.adUnitMediator = adUnitMediator;
	}

	@Override
	public void resumeAds() {
		paused = false;
		// The hook is taken and cleared before it runs, so it runs only once. paused is already
		// false, otherwise the rescheduling would be blocked.
		Action onResumeAction = this.onResumeAction;
		this.onResumeAction = null;
		setStatus("Resuming ads");
		if (onResumeAction != null)
			onResumeAction.invoke();
		adUnitMediator.resumeAds();
	}
	
	@Override
	public void pauseAds() {
		paused = true;
		setStatus("Pausing ads");
		// Only an action already scheduled with a delay gets a resume hook.
		if (scheduledNextAction) {
			class OnResumeAction extends Action{
				@Override
				public void invoke() {
					StateAction action = nextStateAction;
					// The time left is measured at resume against the fixed deadline. For example,
					// with a 5000 ms delay started at t=0, resuming at t=4000 reschedules with
					// 1000 ms, and resuming at t=8000 gives 0, so the action runs at once.
					int remainingActionDelayMillis = getRemainingActionDelayMillis();
					moveNextState(action, Math.max(remainingActionDelayMillis, 0));
				}
			}
			onResumeAction = new OnResumeAction();
		}
		adUnitMediator.pauseAds();
	}

	@Override
	public void destroyAds() {
		stopped = true;
		adUnitMediator.destroyAds();
	}

	/**
	 * Sets the name of the current ad sequencer status.
	 * 
	 * @param statusName the status name.
	 */
	protected void setStatus(String statusName)	{
		adDiagnostics.setAdSequencerStatus(statusName);
		log.info(statusName);
	}

	/**
	 * Disables ads.
	 */
	protected void disable() {
		setStatus("Stopped ads (permanently)");
		stopped = true;
	}

	protected void moveNextState(StateAction stateAction, int delayMilliseconds) {
		cancelNextAction();

		nextStateAction = stateAction;
		this.delayMilliseconds = delayMilliseconds;

		processPendingAction();
	}

	private void cancelNextAction() {
		// Incrementing the id invalidates any delayed callback already dispatched, because that
		// callback compares its captured id with this one.
		++sequenceId;

		if (nextStateAction != null)
			log.warn("Ignored pending ad sequence state: %d - %s", nextActionSequenceId,
					nextStateAction.getName());

		nextStateAction = null;
		scheduledNextAction = false;
	}

	protected int getRemainingActionDelayMillis() {
		long currentTime = getCurrentTimeMillis();
		// Returns 0 once the deadline has passed; otherwise it returns the milliseconds still
		// left.
		return delayStartTimeMilliseconds < currentTime ? 0 : (int) (delayStartTimeMilliseconds - currentTime);
	}

	protected boolean isActive() {
		return canExecuteNextAction();
	}

	private void processPendingAction() {
		// An action that is already scheduled waits for its callback; one that cannot run yet
		// stays stored in nextStateAction.
		if (!canExecuteNextAction() || scheduledNextAction)
			return;

		// A zero delay runs the action synchronously, inside moveNextState.
		if (delayMilliseconds == 0)
			completePendingChange();
		else {
			final int capturedNextActionSequenceId = nextActionSequenceId = sequenceId;

			log.info("Pending ad sequence state: %d - %s (in %d ms)", capturedNextActionSequenceId,
					nextStateAction.getName(), delayMilliseconds);

			delayStartTimeMilliseconds = BaseAdSequencer.getCurrentTimeMillis() + delayMilliseconds;

			class CompletePendingChangeAction extends Action{
				@Override
				public void invoke() {
					// At fire time the callback checks again that ads are not stopped or paused
					// and that no later moveNextState has changed the id.
					if (canExecuteNextAction() && capturedNextActionSequenceId == sequenceId)
						completePendingChange();
				};
			};
			executionContext.dispatchDelayed(new CompletePendingChangeAction(), delayMilliseconds);

			scheduledNextAction = true;
		}
	}

	private boolean canExecuteNextAction() {
		return !stopped && !paused && nextStateAction != null;
	}

	private void completePendingChange() {
		// The pending fields are cleared before invoke, so the action can call moveNextState for
		// the next state without it being counted as an ignored pending state.
		StateAction stateAction = nextStateAction;
		nextStateAction = null;
		delayMilliseconds = 0;
		scheduledNextAction = false;
		if (stateAction != null) {
			String statusName = StringHelper.concat(String.valueOf(sequenceId), " - ", stateAction.getName());
			log.info("Changing ad sequence state: " + statusName);
			setStatus(statusName);
			stateAction.invoke();
		}
	}
	
	protected abstract class StateAction extends Action
	{
		private final String name;
		
		protected StateAction(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
	}
	
	protected static long getCurrentTimeMillis(){
		// nanoTime is monotonic, so changes to the wall clock don't shift deadlines; dividing it
		// twice by 1000 gives milliseconds.
		return System.nanoTime() / 1000 / 1000;
	}
}
