// Stand-in for Zoho SalesIQ Mobilisten's ChatComponent: the parts of the chat window that can be shown or hidden.
package com.zoho.commons;

public enum ChatComponent {
    visitorName
}
