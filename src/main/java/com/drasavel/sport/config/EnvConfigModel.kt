/*
 * Builds the base, full and websocket addresses for the environment chosen by envType. Each full
 * URL is a host followed by pathSuffix. An envType outside 1 to 3 keeps the defaults: one-element
 * arrays holding an empty string, and empty strings for the other fields.
 */
package com.drasavel.sport.config

class EnvConfigModel(val envType: Int) {
    //环境配置区分
    // 1 测试   2 Uat    3 预发
    var baseUrls = arrayOf("")
    var fullUrls = arrayOf("")
    var mainUrl = ""
    var wsUrl=""
    val pathSuffix="_glaxy_c66_/"

    init {
        when (envType) {
            1 -> {
                baseUrls= arrayOf("http://m.test-site.example/") //测
                fullUrls= arrayOf("${baseUrls[0]}$pathSuffix") //测
                mainUrl= baseUrls[0] //测
                wsUrl= "ws://10.63.97.195:8081/creat"//T

            }
            2 -> {
                baseUrls= arrayOf("https://uat-site.example/") //UAT
                fullUrls= arrayOf("${baseUrls[0]}$pathSuffix") //UAT
                mainUrl= baseUrls[0] //UAT
                wsUrl= "ws://ws-uat.example/creat"
            }
            3 -> {
                baseUrls= arrayOf("https://prerelease-two.example/") //预发   域名服
                // Prerelease lists two full URLs, and the first one's host differs from
                // baseUrls[0]; that host is also used as mainUrl.
                fullUrls= arrayOf("https://prerelease-one.example/$pathSuffix","${baseUrls[0]}$pathSuffix") //预发
                mainUrl= "https://prerelease-one.example/" //预发
                wsUrl= "wss://ws-pre.example/creat"
            }
        }
    }

}
