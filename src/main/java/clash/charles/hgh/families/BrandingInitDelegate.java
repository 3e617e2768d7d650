/*
 * Callback that tells its implementer that getting the branding failed.
 */
package clash.charles.hgh.families;

public interface BrandingInitDelegate {
    void gettingBrandingFailed();
}
