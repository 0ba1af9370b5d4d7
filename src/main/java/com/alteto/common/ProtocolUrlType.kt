/*
 * Two protocol URL variants, chosen through CommonRuntimeConfig, where XJ is the default.
 */
package com.alteto.common

enum class ProtocolUrlType { XJ, JQZ }
