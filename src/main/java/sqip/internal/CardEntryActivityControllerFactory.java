package sqip.internal;

import android.content.res.Resources;

import sqip.internal.event.EventBus;
import sqip.internal.nonce.NonceGenerator;

public final class CardEntryActivityControllerFactory implements p.b.b<CardEntryActivityController> {
    private final m.a.a_2<EventBus> eventBusProvider;
    private final m.a.a_2<NonceGenerator> nonceGeneratorProvider;
    private final m.a.a_2<Resources> resourcesProvider;

    public CardEntryActivityControllerFactory(m.a.a_2<NonceGenerator> nonceGeneratorProvider, m.a.a_2<EventBus> eventBusProvider, m.a.a_2<Resources> resourcesProvider) {
        this.nonceGeneratorProvider = nonceGeneratorProvider;
        this.eventBusProvider = eventBusProvider;
        this.resourcesProvider = resourcesProvider;
    }

    public static CardEntryActivityControllerFactory create(m.a.a_2<NonceGenerator> nonceGeneratorProvider, m.a.a_2<EventBus> eventBusProvider, m.a.a_2<Resources> resourcesProvider) {
        return new CardEntryActivityControllerFactory(nonceGeneratorProvider, eventBusProvider, resourcesProvider);
    }

    public static CardEntryActivityController provideInstance(m.a.a_2<NonceGenerator> nonceGeneratorProvider, m.a.a_2<EventBus> eventBusProvider, m.a.a_2<Resources> resourcesProvider) {
        return new CardEntryActivityController(nonceGeneratorProvider.get(), eventBusProvider.get(), resourcesProvider.get());
    }

    @Override
    public CardEntryActivityController get() {
        return provideInstance(this.nonceGeneratorProvider, this.eventBusProvider, this.resourcesProvider);
    }
}
