package sqip.internal;

public final class ApiUrlFactory implements p.b.b<String> {
    private static final ApiUrlFactory INSTANCE = new ApiUrlFactory();

    public static String provideNonNullApiUrl() {
        String apiUrl = Endpoints.getApiUrl();
        p.b.c.a(apiUrl, "Cannot return null from a non-@Nullable @Provides method");
        return apiUrl;
    }

    public static String provideApiUrl() {
        return provideNonNullApiUrl();
    }

    public static ApiUrlFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public String get() {
        return provideApiUrl();
    }
}
