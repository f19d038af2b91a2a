/*
 * Assembles a CardEntryActivityController from three injected dependencies: a NonceGenerator, an
 * EventBus and Android Resources. Each get call resolves all three providers and constructs a new
 * controller. Nothing is cached here, so any sharing of these dependencies depends on how the
 * providers are bound.
 */
package sqip.internal;

import android.content.res.Resources;

import sqip.internal.event.EventBus;
import sqip.internal.nonce.NonceGenerator;

public final class CardEntryActivityControllerFactory implements dagger.internal.Factory<CardEntryActivityController> {
    private final javax.inject.Provider<EventBus> eventBusProvider;
    private final javax.inject.Provider<NonceGenerator> nonceGeneratorProvider;
    private final javax.inject.Provider<Resources> resourcesProvider;

    /**
     * The parameters come in this order: nonce generator, event bus, resources. create and
     * provideInstance take them in the same order, even though the fields are declared in a
     * different order.
     */
    public CardEntryActivityControllerFactory(javax.inject.Provider<NonceGenerator> nonceGeneratorProvider, javax.inject.Provider<EventBus> eventBusProvider, javax.inject.Provider<Resources> resourcesProvider) {
        this.nonceGeneratorProvider = nonceGeneratorProvider;
        this.eventBusProvider = eventBusProvider;
        this.resourcesProvider = resourcesProvider;
    }

    public static CardEntryActivityControllerFactory create(javax.inject.Provider<NonceGenerator> nonceGeneratorProvider, javax.inject.Provider<EventBus> eventBusProvider, javax.inject.Provider<Resources> resourcesProvider) {
        return new CardEntryActivityControllerFactory(nonceGeneratorProvider, eventBusProvider, resourcesProvider);
    }

    public static CardEntryActivityController provideInstance(javax.inject.Provider<NonceGenerator> nonceGeneratorProvider, javax.inject.Provider<EventBus> eventBusProvider, javax.inject.Provider<Resources> resourcesProvider) {
        // Java evaluates these arguments left to right, so the nonce generator is resolved first,
        // then the event bus, then the resources, matching the controller constructor's parameter
        // order.
        return new CardEntryActivityController(nonceGeneratorProvider.get(), eventBusProvider.get(), resourcesProvider.get());
    }

    @Override
    public CardEntryActivityController get() {
        // This delegates to the static method, so the static method and this instance method
        // always build the controller in the same way.
        return provideInstance(this.nonceGeneratorProvider, this.eventBusProvider, this.resourcesProvider);
    }
}
