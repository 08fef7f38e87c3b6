package service

/**
 * The KMM security-centre function table: a call by function name with JSON arguments.
 */
interface SafeService {
    suspend fun funRequest(fun_name: String, args: String): Any?
    suspend fun getSms(args: String): Any?
}
