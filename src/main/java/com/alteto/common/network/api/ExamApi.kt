/*
 * Declares an API interface that has no request methods, so it offers no calls.
 */
package com.alteto.common.network.api

interface ExamApi
