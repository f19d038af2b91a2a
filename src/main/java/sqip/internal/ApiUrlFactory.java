/*
 * Supplies the API base URL from Endpoints to Dagger through one shared, stateless factory
 * instance; each get call reads the URL again and rejects a null result.
 */
package sqip.internal;

public final class ApiUrlFactory implements dagger.internal.Factory<String> {
    private static final ApiUrlFactory INSTANCE = new ApiUrlFactory();

    public static String provideNonNullApiUrl() {
        String apiUrl = Endpoints.getApiUrl();
        // If Endpoints returns null, this throws a NullPointerException with this message, so
        // consumers never receive a null URL.
        dagger.internal.Preconditions.checkNotNull(apiUrl, "Cannot return null from a non-@Nullable @Provides method");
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
