/*
 * Starts the Spring Boot application with the data-source, JDBC transaction-manager, Hibernate JPA
 * and default user-details auto-configurations excluded, so none of these is set up automatically
 * at startup.
 */
package com.ibm.ad;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.UserDetailsServiceAutoConfiguration;

@SpringBootApplication(exclude = { DataSourceAutoConfiguration.class, DataSourceTransactionManagerAutoConfiguration.class, HibernateJpaAutoConfiguration.class, UserDetailsServiceAutoConfiguration.class })
public class ADCoreServerApplication
{
    public static void main(final String[] args)
    {
        SpringApplication.run(ADCoreServerApplication.class, args);
    }
}
