/*
 * Carries a single ContactUsModel in data and inherits the members of BaseResponse.
 */
package com.brareto.wellmarket.Model

data class ContactUsResponse(var data:ContactUsModel):BaseResponse (){}
