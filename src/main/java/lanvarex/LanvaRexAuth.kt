/*
 * Keeps biometric payment settings in a store picked by the current cookie's store name, and
 * decides which auth type to use. Setters write key IDs, the safe-key flag and a comma-separated
 * list of supported types. isAvailable and supportsPayType read these back, and choosePayType
 * falls back through 34 and then resolvePayType, which gives 11 or 21.
 */
package lanvarex

import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.safecenter.auth.BiometricAuther
import storage.ResultFactory

/**
 * 生物认证支付工具类
 */
object LanvaRexAuth {

    /**
     * Reads with "" as the default; isAvailable treats an empty key ID as not set up.
     */
    fun getAuthKeyId(authType: Int): String {
        val authKeyId = KCookieHelper.getCookieInfo().let { cookie ->
            ResultFactory.FACTORY.storeFor(cookie.getStoreName()).getString("auth_key_id_$authType", "")!!
        }
        return authKeyId
    }

    fun setAuthKeyId(authType: Int, keyID: String) {
        KCookieHelper.getCookieInfo().let { cookie ->
            ResultFactory.FACTORY.storeFor(cookie.getStoreName()).putString("auth_key_id_$authType", keyID)
        }
    }

    @JvmStatic
    fun setSafeKeyState(state: String) {
        KCookieHelper.getCookieInfo().let { cookie ->
            ResultFactory.FACTORY.storeFor(cookie.getStoreName()).putString("is_safekey_set", state)
        }
    }

    fun clearAuthKey(authType: Int) {
        KCookieHelper.getCookieInfo().let { cookie ->
            ResultFactory.FACTORY.storeFor(cookie.getStoreName()).let {
                // Type 11 keeps no key ID, so clearing it removes the safe-key flag instead.
                if (authType != 11) {
                    it.remove("auth_key_id_$authType")
                } else {
                    it.remove("is_safekey_set")
                }
            }
        }
    }

    /**
     * 更新支持列表
     */
    fun setLanvaRexTypes(supports: String) {
        KCookieHelper.getCookieInfo().let { cookie ->
            ResultFactory.FACTORY.storeFor(cookie.getStoreName()).putString("bio_pay_type", supports)
        }
    }

    fun getLanvaRexTypes(): List<String> {
        val payTypes = KCookieHelper.getCookieInfo().let { cookie ->
            ResultFactory.FACTORY.storeFor(cookie.getStoreName()).getString("bio_pay_type", "")!!
        }
        // An empty list splits to [""], which matches no type; trimming lets "33, 34" still match
        // 34.
        return payTypes.split(",").map { it.trim() }
    }

    /**
     * 是否支持某生物认证
     */
    fun supportsPayType(payType: Int): Boolean {
        // Type 21 always counts as supported and available, so it serves as the final fallback.
        if (payType == 21) return true
        return getLanvaRexTypes().contains(payType.toString())
    }

    /**
     * 考虑生物认证是否可用
     */
    @JvmStatic
    fun isAvailable(payType: Int): Boolean {
        if (payType == 21) return true
        // Type 11 is available once the safe-key flag is anything but "0"; other types need device
        // support and a saved key ID.
        return if (payType == 11) {
            KCookieHelper.getCookieInfo().let { cookie ->
                ResultFactory.FACTORY.storeFor(cookie.getStoreName())
            }.getString("is_safekey_set", "0") != "0"
        } else {
            BiometricAuther.isSupported(payType) && getAuthKeyId(payType).isNotEmpty()
        }
    }

    /**
     * 默认类型为 33/34 时，若 11 可用且支持默认类型则返回 11，否则返回 21
     */
    fun resolvePayType(defPayType: Int) : Int {
        // E.g. 33 with 11 available and 33 listed gives 11; 33 otherwise, or any other type such
        // as 12, gives 21.
        return if (defPayType == 33 || defPayType == 34) {
            if (isAvailable(11) && supportsPayType(defPayType)) {
                11
            } else {
                21
            }
        } else {
            21
        }
    }

    /**
     * 返回当前应该使用的认证类型
     * @param defaultPayType 需要设置的类型
     * @param isChange 是否有切换
     * 返回值 first 为认证类型
     * 返回值 second 为是否变更过其它的类型
     */
    fun choosePayType(defaultPayType: Int, isChange: Boolean): Pair<Int, Boolean> {
        // Types 33 and 34 are kept only when isChange is true; other types whenever available and
        // listed.
        if ((defaultPayType == 33 || defaultPayType == 34)) {
            if (isChange && isAvailable(defaultPayType) && supportsPayType(defaultPayType)) {
                return Pair(defaultPayType, false)
            }
        } else {
            if (isAvailable(defaultPayType) && supportsPayType(defaultPayType)) {
                return Pair(defaultPayType, false)
            }
        }

        // With isChange set, 33 can move to 34, though the list check still uses 33.
        if (defaultPayType == 33 && isChange && isAvailable(34) && supportsPayType(defaultPayType)) {
            return Pair(34, true)
        }

        // Every other case yields 11 or 21 with second true; e.g. 34 with isChange false gives 11
        // if the safe key is set and 34 is listed.
        return Pair(resolvePayType(defaultPayType), true)
    }
}
