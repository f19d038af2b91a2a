/*
 * Stands in for ReKotlin (org.rekotlin:rekotlin 1.0, not served here): the unidirectional store the app's
 * state store (modules/store) is built on. Only what the app calls: Store(reducer, state, middleware),
 * dispatch of an action or an action creator, subscribe/unsubscribe, the current state.
 */
package org.rekotlin

interface Action

interface StateType

/** The first action a store without an initial state dispatches to itself. */
class ReKotlinInit : Action

typealias DispatchFunction = (Action) -> Unit
typealias Reducer<ReducerStateType> = (action: Action, state: ReducerStateType?) -> ReducerStateType
typealias Middleware<State> = (DispatchFunction, () -> State?) -> (DispatchFunction) -> DispatchFunction
typealias ActionCreator<State, StoreType> = (state: State, store: StoreType) -> Action?

interface StoreSubscriber<StoreSubscriberStateType> {
    fun newState(state: StoreSubscriberStateType)
}

interface DispatchingStoreType {
    fun dispatch(action: Action)
}

interface StoreType<State : StateType> : DispatchingStoreType {
    val state: State
    fun <S : StoreSubscriber<State>> subscribe(subscriber: S)
    fun unsubscribe(subscriber: StoreSubscriber<State>)
    fun dispatch(actionCreator: ActionCreator<State, StoreType<State>>)
}

class Store<State : StateType>(
    private val reducer: Reducer<State>,
    state: State?,
    middleware: List<Middleware<State>> = emptyList(),
    private val automaticallySkipRepeats: Boolean = true
) : StoreType<State> {

    private val subscribers = mutableListOf<StoreSubscriber<State>>()
    private var isDispatching = false

    private var _state: State? = state
        set(value) {
            val oldValue = field
            field = value
            if (value != null) {
                subscribers.toList().forEach {
                    if (!automaticallySkipRepeats || oldValue != value) it.newState(value)
                }
            }
        }

    override val state: State
        get() = _state!!

    private val dispatchFunction: DispatchFunction = middleware.reversed()
        .fold({ action: Action -> defaultDispatch(action) }) { next, ware ->
            ware({ action -> dispatch(action) }, { _state })(next)
        }

    init {
        if (_state == null) dispatch(ReKotlinInit())
    }

    private fun defaultDispatch(action: Action) {
        if (isDispatching) {
            throw IllegalStateException("ConcurrentMutationError: action dispatched while a previous action is being processed")
        }
        isDispatching = true
        val newState = try {
            reducer(action, _state)
        } finally {
            isDispatching = false
        }
        _state = newState
    }

    override fun dispatch(action: Action) {
        dispatchFunction(action)
    }

    override fun dispatch(actionCreator: ActionCreator<State, StoreType<State>>) {
        actionCreator(state, this)?.let { dispatch(it) }
    }

    override fun <S : StoreSubscriber<State>> subscribe(subscriber: S) {
        if (subscribers.contains(subscriber)) return
        subscribers.add(subscriber)
        _state?.let { subscriber.newState(it) }
    }

    override fun unsubscribe(subscriber: StoreSubscriber<State>) {
        subscribers.remove(subscriber)
    }
}
