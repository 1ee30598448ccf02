// Stand-in for Zoho SalesIQ Mobilisten's InitConfig: the SDK's start-up options (the app sets none).
package com.zoho.commons;

public class InitConfig {
}
