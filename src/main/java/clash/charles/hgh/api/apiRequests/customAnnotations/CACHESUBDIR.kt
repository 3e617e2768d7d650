/*
 * Function annotation kept at runtime that carries a single directory name string.
 */
package clash.charles.hgh.api.apiRequests.customAnnotations

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class CACHESUBDIR(val dirName: String)
